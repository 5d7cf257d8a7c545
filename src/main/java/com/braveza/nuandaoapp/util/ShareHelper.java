/*
 * Wraps ShareSDK for the app's Sina Weibo features: starting the SDK, signing in or registering
 * with Weibo credentials, logging out, showing the user and sharing a post. registerWithWeibo,
 * which loginWithWeibo calls with a null email, reads the token, uid, expiry, icon and name that
 * ShareSDK stored for the authorised account. It then sends either a WeiboLoginProtocol or a
 * WeiboRegisterRequest through executePost. shareContent opens a Weibo share dialog and reports
 * the outcome through one shared listener that shows toasts.
 */
package com.braveza.nuandaoapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.WeiboLoginProtocol;
import com.braveza.nuandaoapp.request.WeiboRegisterRequest;
import com.braveza.nuandaoapp.pojo.ShareInfo;
import com.braveza.nuandaoapp.pojo.User;

import java.util.HashMap;

public final class ShareHelper {

	public static void initShareSdk(Context context) {
		ShareSDK.initSDK(context);
	}

	public static void loginWithWeibo(BaseProtocol.ProtocolCallback<User> callback) {
		registerWithWeibo(null, callback);
	}

	public static void registerWithWeibo(String email,
			BaseProtocol.ProtocolCallback<User> callback) {
		Platform sina = ShareSDK.getPlatform(BraveZaApp.getInstance(),
				SinaWeibo.NAME);
		// With no valid stored Weibo authorisation the method returns early and the callback is
		// never called.
		if (null == sina || !sina.isValid()) {
			return;
		}
		PlatformDb wbAuth = sina.getDb();
		String weiboToken = wbAuth.getToken();
		String weiboUid = wbAuth.getUserId();
		long weiboExpiresIn = wbAuth.getExpiresIn();
		String weiboFace = wbAuth.getUserIcon();
		String weiboName = wbAuth.getUserName();
		// The login time is this call's local clock in milliseconds, sent along with the stored
		// expiry.
		long weiboLoginTime = System.currentTimeMillis();

		BaseProtocol<User> protocol = null;
		// A null or empty email chooses login. Any other email chooses registration, which also
		// sends the icon and name.
		if (TextUtils.isEmpty(email)) {
			protocol = new WeiboLoginProtocol(weiboUid, weiboToken,
					weiboExpiresIn, weiboLoginTime, callback);
		} else {
			protocol = new WeiboRegisterRequest(email, weiboFace, weiboName,
					weiboUid, weiboToken, weiboExpiresIn, weiboLoginTime,
					callback);
		}
		protocol.executePost();
	}

	public static void logoutWeibo(Context context) {
		Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if (null != sina) {
			sina.removeAccount();
		}
	}

	public static void showWeiboUser(Context context,
			PlatformActionListener listener) {
		Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		// A null listener leaves in place whatever listener the platform already holds.
		if (null != listener) {
			sina.setPlatformActionListener(listener);
		}
		sina.showUser(null);
	}

	/**
	 * Each outcome's toast is posted to the main looper so that it runs on the UI thread,
	 * whichever thread reports the result.
	 */
	static PlatformActionListener shareListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(R.string.share_failed);
				}
			});
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// A completion whose result map is null or empty shows no toast.
			if (null != res && !res.isEmpty()) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(R.string.share_completed);
					}
				});
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(R.string.share_canceled);
				}
			});
		}
	};

	public static void shareContent(ShareInfo shareInfo) {
		PlatformActionListener listener = shareListener;
		if (null == shareInfo) {
			return;
		}

		BraveZaApp app = BraveZaApp.getInstance();
		OnekeyShare shareObj = new OnekeyShare();
		shareObj.disableSSOWhenAuthorize();
		shareObj.setNotification(R.drawable.ic_launcher, BraveZaApp
				.getInstance().getString(R.string.app_name));
		shareObj.setImageUrl(shareInfo.getImg());
		shareObj.setSilent(false);
		shareObj.setPlatform(SinaWeibo.NAME);
		shareObj.setDialogMode();
		// The text is the title followed directly by the short link, with no separator.
		shareObj.setText(shareInfo.getTitle() + shareInfo.getSlink());
		shareObj.setCallback(listener);
		shareObj.show(app);
	}
}
