package com.braveza.nuandaoapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app facts that a crash log names: the version code of the installed package.
 */
public final class CrashHandler2 {

	final int appVersion;

	private CrashHandler2(int appVersion) {
		this.appVersion = appVersion;
	}

	public static CrashHandler2 getInstance(Context context) {
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new CrashHandler2(version);
	}
}
