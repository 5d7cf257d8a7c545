/*
 * Runs registration, password reset and Weibo login through the app's own screens under
 * Robolectric, with the app talking to the hosted shop server. Each test opens a screen, fills its
 * fields and clicks. It then waits on app state, such as the current user, the latest toast or
 * dialog, or a recorded activity start, before asserting. The Weibo account authorised in one test
 * is removed after every test, so no test depends on the order the tests run in.
 */
package com.braveza.nuandaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.FetchPasswordFragment;
import com.braveza.nuandaoapp.fragments.RegisterFragment;
import com.braveza.nuandaoapp.util.RegistHistoryDao;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 6: register, reset the password, Weibo login and registration. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends HostedTest {

	@After
	public void logoutWeibo() {
		// ShareSDK keeps the platform's authorisation beyond a single test; removing it here means
		// the first Weibo click in the Weibo test meets an unauthorised platform whatever ran
		// before.
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).removeAccount();
	}

	@Test
	public void registerLogsInKeepsTheFirstRegistrationMarkAndOpensTheProtocol() throws Exception {
		MyFragmentActivity screen = AppHost.open(RegisterFragment.class, null);
		((EditText) screen.findViewById(R.id.email)).setText("new@shop.example");
		((EditText) screen.findViewById(R.id.password)).setText("pw1");
		screen.findViewById(R.id.btn_register).performClick();
		// Registration completes asynchronously; the current user becomes non-null only once the
		// server's reply is handled, so asserting earlier would race the request.
		AppHost.idleUntil(() -> BraveZaApp.getInstance().getCurrentUser() != null);

		assertEquals("new@shop.example", BraveZaApp.getInstance().getCurrentUser().getEmail());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Without external storage the flag goes to the registration history.
		RegistHistoryDao history = new RegistHistoryDao(screen);
		// After a registration the history no longer reports a first registration; closing the DAO
		// releases its database before later tests run.
		assertTrue(!history.isFirstRegister());
		history.close();

		screen.findViewById(R.id.protocol).performClick();
		// The protocol link starts another screen; follow returns that screen so its web view can
		// be read.
		MyFragmentActivity page = AppHost.follow(screen);
		WebView web = ((PullToRefreshWebView) page.findViewById(R.id.webView)).getRefreshableView();
		AppHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// endsWith ties the check to the article path alone, leaving out the server's host and
		// port.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/article/id/4"));
		assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("注册协议"));
	}

	@Test
	public void resetPasswordAnswersInADialogOrRefuses() throws Exception {
		// Logging in as this address makes it a known account, which the last attempt below needs
		// in order to succeed.
		AppHost.login("reset@shop.example");
		MyFragmentActivity screen = AppHost.open(FetchPasswordFragment.class, null);
		EditText email = (EditText) screen.findViewById(R.id.email);

		// With the field empty the refusal is a toast shown during the click itself, so no waiting
		// is needed.
		screen.findViewById(R.id.btn_fetch_password).performClick();
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());

		email.setText("nobody@shop.example");
		screen.findViewById(R.id.btn_fetch_password).performClick();
		// An unknown address is refused by the server, so its toast arrives only after the reply.
		AppHost.idleUntil(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该邮箱未注册", ShadowToast.getTextOfLatestToast());

		email.setText("reset@shop.example");
		screen.findViewById(R.id.btn_fetch_password).performClick();
		AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("重置密码的邮件已发送到 reset@shop.example",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void weiboLoginNeedsAnAuthorisedAccountThenRegistersIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idleUntil(() -> main.findViewById(R.id.btn_login_weibo) != null);
		main.findViewById(R.id.btn_login_weibo).performClick();
		// Without an authorised account the click fails at once and leaves no current user.
		assertEquals("微博登录失败", ShadowToast.getTextOfLatestToast());
		assertNull(BraveZaApp.getInstance().getCurrentUser());

		ShareSDK.getPlatform(main, SinaWeibo.NAME).authorize("token", "wb42", 3600, "微博用户", "http://127.0.0.1/none.png");
		main.findViewById(R.id.btn_login_weibo).performClick();
		// Robolectric records the start-for-result instead of launching it, so the registration
		// screen is built by hand from the recorded intent.
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		// The uid isn't registered yet: the Weibo registration screen opens.
		MyFragmentActivity register = Robolectric.buildActivity(MyFragmentActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		assertTrue(AppHost.texts(register.getWindow().getDecorView()).contains("欢迎你，微博用户"));
		((EditText) register.findViewById(R.id.email)).setText("weibo@shop.example");
		register.findViewById(R.id.btn_register).performClick();
		AppHost.idleUntil(() -> BraveZaApp.getInstance().getCurrentUser() != null);
		// The new account takes the Weibo display name and is not a BraveZa user, since it was
		// created through Weibo.
		assertEquals("微博用户", BraveZaApp.getInstance().getCurrentUser().getUsername());
		assertTrue(!BraveZaApp.getInstance().getCurrentUser().isBraveZaUser());
	}
}
