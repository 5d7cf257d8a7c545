/*
 * Shared test plumbing around one ShopServer per sandbox. server() prepares that server and points
 * the app at it. idleUntil is the one way tests let the main looper, pending requests and view
 * animations move on. The other helpers start screens, drag, log in and search view trees.
 * server() must run first in each test, because it resets the list of resumed activities that
 * idleUntil draws.
 */
package com.braveza.nuandaoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.City;
import com.braveza.nuandaoapp.pojo.User;
import com.braveza.nuandaoapp.request.RegisterRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

	/**
	 * Activities between resume and pause, kept by the lifecycle callbacks that server()
	 * registers; idleUntil draws only these.
	 */
	private static final List<Activity> resumed = new ArrayList<Activity>();

	/** The server; also starts following this test's activities for idleUntil's frames. */
	static synchronized ShopServer server() throws IOException {
		// Cleared so activities from an earlier test in this sandbox are not drawn.
		resumed.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				resumed.add(activity);
			}

			public void onActivityPaused(Activity activity) {
				resumed.remove(activity);
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		// The start's city import runs on a thread of its own: it ends here, in its own test.
		try {
			idleUntil(() -> BraveZaApp.getInstance().finalDb.findById("2", City.class) != null);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		if (server == null) {
			// Started once, then reused by every later call in the same class loader.
			server = ShopServer.start();
		}
		// Each Robolectric sandbox (one a graphics mode) has its own server; the setting is the JVM's.
		System.setProperty(BaseProtocol.SERVER_SETTING, server.baseUrl());
		return server;
	}

	/**
	 * Runs the main looper until done holds, for ten seconds at most. Like a display, it draws
	 * the resumed activities every frame, which is what moves view animations on.
	 */
	static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// Each of up to 400 rounds advances the looper's clock by 50 ms, then sleeps 20 ms of real
		// time so background threads can deliver replies. The condition is checked after the
		// drawing, and a timeout only returns false, which leaves the caller's own assertion to
		// fail.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// A copy is iterated because running callbacks or drawing may resume or pause
			// activities and change the list.
			for (Activity activity : new ArrayList<Activity>(resumed)) {
				View root = activity.getWindow().getDecorView();
				// A window not yet laid out has zero width, and a bitmap of zero size cannot be
				// created, so that window is skipped.
				if (root.getWidth() > 0) {
					root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
				}
			}
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets the requests still on their way land in this test, not in the next one. */
	static void settle() throws InterruptedException {
		// This is wall-clock time, not looper time: half a second of real time, spent in idleUntil
		// rounds that keep the looper turning meanwhile.
		long end = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Starts the screen as MyFragmentActivity.startFragment does, and hands its activity. */
	static MyFragmentActivity open(Class<? extends Fragment> screen, Bundle args) {
		// A plain activity acts as the caller whose started intent follow then builds.
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		MyFragmentActivity.startFragment(launcher, screen, args);
		return follow(launcher);
	}

	/** The screen that the given activity started last, created as Android would. */
	static MyFragmentActivity follow(Activity from) {
		// getNextStartedActivity takes the intent off the recorded queue, so the next call to
		// follow sees the next start.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(MyFragmentActivity.class, next).setup().get();
	}

	/** The fragment that a MyFragmentActivity shows. */
	static Fragment shown(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Null entries are skipped; the match is the visible fragment placed in the
			// R.id.fragment container.
			if (f != null && f.isVisible() && f.getId() == R.id.fragment) {
				return f;
			}
		}
		return null;
	}

	/** A finger drags the pull-to-refresh view: up to load more, down to refresh. */
	static void pull(View view, boolean up) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at the centre and moves one twentieth of the height per step. For
		// example, a view 800 px tall pulled up gives a step of -40, and twelve moves end at y 400
		// - 480 = -80, a drag of 60% of the height.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = (up ? -1 : 1) * view.getHeight() / 20f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 12 * step, 0));
	}

	/** Registers and logs in a new account through the app's own requests. */
	static User login(String email) throws InterruptedException {
		final User[] user = new User[1];
		// A callback that records the reply; an error reply becomes an AssertionError rather than
		// a silent null.
		BaseProtocol.ProtocolCallback<User> done = new BaseProtocol.ProtocolCallback<User>() {
			public void onSuccess(User result) {
				user[0] = result;
			}

			public void onError(String message) {
				throw new AssertionError(message);
			}
		};
		new RegisterRequest(email, "secret", done).executePost();
		idleUntil(() -> user[0] != null);
		// If the wait timed out, user[0] is still null and the app is left with no current user.
		BraveZaApp.getInstance().setUser(user[0]);
		return user[0];
	}

	/** The first visible text view under root that shows text. */
	static View withText(View root, String text) {
		// Anything not VISIBLE, whether INVISIBLE or GONE, ends the search of that whole subtree.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The search is depth-first with each parent before its children, so the first match in
		// layout order wins; the text must match exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
