package com.braveza.nuandaoapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveza.nuandaoapp.network.BaseProtocol;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * The host's part for tests and the start command: one shop server replacement on 127.0.0.1 that
 * the app's server setting points at, and waits that let the app's background requests land.
 */
final class AppHost {
	private static ShopServer server;

	static synchronized ShopServer server() throws IOException {
		if (server == null) {
			server = ShopServer.start();
			System.setProperty(BaseProtocol.SERVER_SETTING, server.baseUrl());
		}
		return server;
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The texts of the visible text views under root, in layout order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}
}
