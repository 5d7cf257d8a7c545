/*
 * Holds the installed package's version code, read once by getInstance; a failed lookup prints the
 * trace and leaves 0.
 */
package com.braveza.nuandaoapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app facts that a crash log names: the version code of the installed package.
 */
public final class CrashLogInfo {

	/**
	 * Package-private, so code in this package reads it directly.
	 */
	final int appVersion;

	private CrashLogInfo(int appVersion) {
		this.appVersion = appVersion;
	}

	public static CrashLogInfo getInstance(Context context) {
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new CrashLogInfo(version);
	}
}
