/*
 * Stand-in for ShareSDK's one-key share: shares the text and image to the chosen platform, which
 * reports to the callback (an error while the platform is unauthorised).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> content = new HashMap<String, Object>();
	private String platform;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setImageUrl(String url) {
		content.put("imageUrl", url);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setPlatform(String name) {
		platform = name;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Opens no share screen, silent or not, and calls back at once; ShareSDK's show opens an
	 * editor unless it is silent.
	 */
	public void show(Context context) {
		Platform p = ShareSDK.getPlatform(context, platform);
		if (callback == null) {
			return;
		}
		if (p.isValid()) {
			callback.onComplete(p, Platform.ACTION_SHARE, content);
		} else {
			callback.onError(p, Platform.ACTION_SHARE, new IllegalStateException(platform + " is not authorised"));
		}
	}
}
