/*
 * Checks the more tab and the crash handler. The first test logs in, waits for the home images to
 * fill the bitmap cache, opens the more tab's about page, clears the cache and logs out. The
 * second restarts the app with external storage mounted and feeds its uncaught-exception handler a
 * failure; a replaced SecurityManager turns the handler's exit into an exception, so the test
 * lives on to read the written log.
 */
package com.braveza.nuandaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.fragments.LoginFragment;
import com.braveza.nuandaoapp.pojo.User;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

/** Jobs 19 and 20: the more tab, the crash log. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends HostedTest {

	@Test
	public void moreShowsTheUserPagesAndCacheAndLogsOut() throws Exception {
		AppHost.login("more@shop.example");
		BraveZaApp app = BraveZaApp.getInstance();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The splash container turning GONE marks the end of start-up.
		AppHost.idleUntil(() -> main.findViewById(R.id.fragment).getVisibility() == View.GONE);
		// The home tab's images fill the cache.
		AppHost.idleUntil(() -> app.finalBitmap.getCacheSize() > 0);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
		// The exit button exists once the more fragment's view has been made.
		AppHost.idleUntil(() -> main.findViewById(R.id.exit) != null);
		View more = main.getSupportFragmentManager().findFragmentByTag("more").getView();
		assertTrue(AppHost.texts(more).containsAll(java.util.Arrays.asList("more", "版本 1.0", "0 MB", "退出登录")));

		main.findViewById(R.id.btn_more_about_us).performClick();
		AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("web_fragment") != null);
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("web_fragment");
		WebView web = ((PullToRefreshWebView) page.getView().findViewById(R.id.webView)).getRefreshableView();
		AppHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/article/id/0"));
		assertTrue(AppHost.texts(page.getView()).contains("关于我们"));

		more.findViewById(R.id.btn_more_clear_cache).performClick();
		// Clearing is checked without a wait, so it must empty the cache at once.
		assertEquals(0, app.finalBitmap.getCacheSize());

		more.findViewById(R.id.exit).performClick();
		AppHost.idleUntil(() -> app.getCurrentUser() == null);
		assertNull(app.getCurrentUser());
		// Logging out keeps the stored user row but turns its automatic login off.
		assertFalse(app.finalDb.findAll(User.class).get(0).isAutoLogin());
		// Logout starts a new screen, and that screen must show the login fragment.
		assertTrue(AppHost.shown(AppHost.follow(main)) instanceof LoginFragment);
	}

	@Test
	public void anUncaughtExceptionIsWrittenUnderBraveZaCrash() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app starts again, now with storage, and its crash handler takes the main thread.
		BraveZaApp.getInstance().onCreate();
		// Read after onCreate, so this is the handler the app installed on the main thread.
		Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
		SecurityManager none = System.getSecurityManager();
		// checkPermission allows everything, so only the exit check changes behaviour; checkExit
		// throws, so System.exit becomes a SecurityException carrying the status instead of ending
		// the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			// The previous manager, possibly null, is put back even when the assertion fails.
			System.setSecurityManager(none);
		}
		File[] logs = new File(Environment.getExternalStorageDirectory(), "BraveZa/crash").listFiles();
		// Exactly one file must be in the crash folder: the one this exception wrote.
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.startsWith("crashed by uncaught exception at "));
		assertTrue(log.contains("apk version is 1"));
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
	}
}
