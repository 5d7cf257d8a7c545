/*
 * Shows short toasts through the application context, from a plain string or a formatted string
 * resource, either in the default position or centered. Null or empty text shows nothing.
 * measureView asks a view to measure itself with no size limits.
 */
package com.braveza.nuandaoapp.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.braveza.nuandaoapp.BraveZaApp;

public final class ToastUtil {

	public static void measureView(View view) {
		// UNSPECIFIED with size 0 lets the view take its natural size, which getMeasuredWidth and
		// getMeasuredHeight then report.
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
	}

	public static void showToast(int resId, Object... args) {
		showToast(BraveZaApp.getInstance().getString(resId, args));
	}

	public static void showToast(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Toast.makeText(BraveZaApp.getInstance(), text, Toast.LENGTH_SHORT)
				.show();
	}

	public static void showCenteredToast(int resId, Object... args) {
		showCenteredToast(BraveZaApp.getInstance().getString(resId, args));
	}

	public static void showCenteredToast(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Toast toast = Toast.makeText(BraveZaApp.getInstance(), text,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
