/*
 * Stand-in for a ShareSDK platform: valid only once authorize(...) has been called (by a test),
 * until removeAccount().
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void authorize(String token, String userId, long expiresIn, String userName, String userIcon) {
		db.set(token, userId, expiresIn, userName, userIcon);
	}

	public boolean isValid() {
		return db.getToken() != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount() {
		db.set(null, null, 0, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Reports the authorised user to the listener, or an error when there is none. */
	public void showUser(String account) {
		// The account argument is ignored and nothing is fetched; the stored values go straight to
		// the listener, whereas ShareSDK requests the profile from the platform.
		report(ACTION_USER_INFOR, listener, null);
	}

	void report(int action, PlatformActionListener l, HashMap<String, Object> extra) {
		if (l == null) {
			return;
		}
		if (!isValid()) {
			l.onError(this, action, new IllegalStateException(name + " is not authorised"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("name", db.getUserName());
		res.put("icon", db.getUserIcon());
		if (extra != null) {
			res.putAll(extra);
		}
		l.onComplete(this, action, res);
	}
}
