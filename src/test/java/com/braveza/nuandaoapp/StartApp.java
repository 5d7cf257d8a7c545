/*
 * Launches the app once under Robolectric with native graphics: the server address comes from
 * AppHost, MainActivity goes through setup(), and AppHost.idleUntil waits until the splash hides
 * or holds text, after which the texts are printed and the window is drawn into a PNG.
 */
package com.braveza.nuandaoapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.braveza.nuandaoapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see the README): the shop server replacement, then the app as Android starts
 * it (BraveZaApp, then the launcher MainActivity), run past the splash. Prints the first screen's
 * texts and writes its screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("shop server replacement at " + AppHost.server().baseUrl());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View splash = activity.findViewById(R.id.fragment);
		// Either condition ends the wait, so a splash that hides without ever showing text still
		// lets the run go on.
		AppHost.idleUntil(() -> splash.getVisibility() != View.VISIBLE || AppHost.texts(splash).size() > 0);
		View root = activity.getWindow().getDecorView().getRootView();
		// While the splash is still visible, only its own texts are printed; once it is hidden,
		// those of the whole window are.
		System.out.println("first screen: " + AppHost.texts(splash.getVisibility() == View.VISIBLE ? splash : root));

		// Under Robolectric a view that animated out stays listed as disappearing, over the
		// screen that replaced it; the host clears those before drawing.
		clearDisappearing(root);
		// The bitmap takes the window's laid-out size, so a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void clearDisappearing(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clearDisappearing(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
