/*
 * Drives the app's account flows end to end against the local shop server: a cold start that
 * imports cities and swaps the splash for tabs after a login, an automatic login from a stored
 * user when the application starts, and the login form's checks. Each step waits with
 * AppHost.idleUntil before asserting, because requests and UI updates land asynchronously on the
 * main looper.
 */
package com.braveza.nuandaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.pojo.City;
import com.braveza.nuandaoapp.pojo.User;

import net.tsz.afinal.FinalHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: start, auto login, log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HostedTest {

	@Test
	public void startShowsLoginThenTheTabsOnceAUserLogsIn() throws Exception {
		BraveZaApp app = BraveZaApp.getInstance();
		assertTrue(FinalHttp.userAgent.startsWith("BraveZaAndroid/1 ("));
		// The city table fills in the background, so the first query can be empty; the wait ends
		// once a top-level row with parentCode 0 exists.
		AppHost.idleUntil(() -> !app.finalDb.findAllByWhere(City.class, "parentCode=0", "code").isEmpty());
		assertEquals("北京市", app.finalDb.findAllByWhere(City.class, "parentCode=0", "code").get(0).toString());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View splash = main.findViewById(R.id.fragment);
		AppHost.idleUntil(() -> AppHost.texts(splash).contains("微博登录"));
		assertTrue(AppHost.texts(splash).contains("登录"));

		// AppHost.login registers the account and stores the user on the app; the activity that is
		// already open is expected to notice and hide the splash.
		AppHost.login("start@shop.example");
		AppHost.idleUntil(() -> splash.getVisibility() == View.GONE);
		assertEquals(View.GONE, splash.getVisibility());
		assertTrue(AppHost.texts(main.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("首页", "分类", "喜欢", "特价", "更多")));
	}

	@Test
	public void storedUserLogsInAgainAtStartAndFetchesTheCart() throws Exception {
		User registered = AppHost.login("auto@shop.example");
		registered.setPassword("secret");
		BraveZaApp app = BraveZaApp.getInstance();
		app.setUser(registered);
		// Clearing the cart first means a non-null cart after onCreate proves the restart fetched
		// it.
		app.setCartInfo(null);

		// Calling onCreate again reruns the app's start logic on the same instance, which now
		// finds the stored user and its password.
		app.onCreate();
		AppHost.idleUntil(() -> app.getCartInfo() != null);
		assertEquals("auto@shop.example", app.getCurrentUser().getEmail());
		assertNotNull(app.getCartInfo());
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
		AppHost.login("login@shop.example");
		// The account exists on the server but no one is logged in, so the activity opens on the
		// login form.
		BraveZaApp.getInstance().setUser(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idleUntil(() -> main.findViewById(R.id.btn_login) != null);
		EditText email = (EditText) main.findViewById(R.id.email);
		EditText password = (EditText) main.findViewById(R.id.password);
		// The stored user fills the fields.
		assertEquals("login@shop.example", email.getText().toString());

		password.setText("");
		main.findViewById(R.id.btn_login).performClick();
		// An empty password is refused locally, so the toast is there without a wait.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		password.setText("wrong");
		main.findViewById(R.id.btn_login).performClick();
		AppHost.idleUntil(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(BraveZaApp.getInstance().getCurrentUser());

		password.setText("secret");
		main.findViewById(R.id.btn_login).performClick();
		AppHost.idleUntil(() -> BraveZaApp.getInstance().getCurrentUser() != null);
		assertEquals("login", BraveZaApp.getInstance().getCurrentUser().getUsername());
	}
}
