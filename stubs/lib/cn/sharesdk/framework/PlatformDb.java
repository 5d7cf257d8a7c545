/*
 * Stand-in for ShareSDK's PlatformDb: the authorised account of a platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private String token, userId, userName, userIcon;
	private long expiresIn;

	void set(String token, String userId, long expiresIn, String userName, String userIcon) {
		this.token = token;
		this.userId = userId;
		this.expiresIn = expiresIn;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
