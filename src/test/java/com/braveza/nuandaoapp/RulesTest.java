/*
 * Checks the rules the feature tests rest on: how a BaseProtocol request turns a reply or a
 * failure into one callback, and how a refused user request logs in again. It also covers how
 * paged and brand lists advance and end, how prices, discounts and time left are formatted, and
 * how cart and user changes reach observers. Some tests point requests at a throwaway HttpServer
 * through the BaseProtocol.SERVER_SETTING system property, and every test ends by pointing it back
 * at the hosted shop server. Outcome records each callback in arrival order so a test can wait for
 * the n-th one.
 */
package com.braveza.nuandaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.LoginFragment;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.BrandInfo;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.DetailBrand;
import com.braveza.nuandaoapp.pojo.FeedProduct;
import com.braveza.nuandaoapp.pojo.Order;
import com.braveza.nuandaoapp.pojo.Pojo;
import com.braveza.nuandaoapp.pojo.ProductFilterResult;
import com.braveza.nuandaoapp.pojo.Sale;
import com.braveza.nuandaoapp.pojo.SnapUp;
import com.braveza.nuandaoapp.pojo.User;
import com.braveza.nuandaoapp.request.BrandDetailProtocol;
import com.braveza.nuandaoapp.request.BrandListProtocol;
import com.braveza.nuandaoapp.request.CartProtocol;
import com.braveza.nuandaoapp.request.CheckLoginProtocol;
import com.braveza.nuandaoapp.request.FeedProtocol;
import com.braveza.nuandaoapp.request.LogoutProtocol;
import com.braveza.nuandaoapp.request.ProductFilterRequest;
import com.braveza.nuandaoapp.request.ResetEmailProtocol;
import com.braveza.nuandaoapp.request.SalesProtocol;
import com.braveza.nuandaoapp.request.SnapUpProtocol;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends HostedTest {

	@After
	public void backToTheShopServer() throws Exception {
		// answer and some tests replace the server setting; restoring it after each test keeps
		// later tests on the shop server.
		System.setProperty(BaseProtocol.SERVER_SETTING, AppHost.server().baseUrl());
	}

	/** Records what reaches a callback. */
	static final class Outcome<T> implements BaseProtocol.ProtocolCallback<T> {
		/**
		 * Successes are stored as the result and errors as "error: " plus the message, in arrival
		 * order. The list is never cleared, so counts on a reused Outcome are cumulative, as the
		 * five awaits in the first test show.
		 */
		final List<Object> seen = new ArrayList<Object>();

		public void onSuccess(T result) {
			seen.add(result);
		}

		public void onError(String message) {
			seen.add("error: " + message);
		}

		/**
		 * Waits until at least count callbacks have arrived and returns the newest one, not the
		 * count-th: with four arrivals, await(3) returns the fourth.
		 */
		Object await(int count) throws InterruptedException {
			AppHost.idleUntil(() -> seen.size() >= count);
			return seen.isEmpty() ? null : seen.get(seen.size() - 1);
		}
	}

	/** Points the app at a server that answers every request with the given body. */
	static void answer(String body) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixed.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, so replies holding
			// Chinese text are not cut short.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		fixed.start();
		System.setProperty(BaseProtocol.SERVER_SETTING, "http://127.0.0.1:" + fixed.getAddress().getPort() + "/api/ios");
	}

	@Test
	public void replyStatusDataAndFailuresReachTheCallback() throws Exception {
		Outcome<String> outcome = new Outcome<String>();
		// The callback gets the info field inside data, not the whole reply.
		answer("{\"status\":1,\"data\":{\"info\":\"inside data\"}}");
		new ResetEmailProtocol("a@shop.example", outcome).executePost();
		assertEquals("inside data", outcome.await(1));

		// Without "data" the whole reply is parsed.
		answer("{\"status\":1,\"info\":\"whole reply\"}");
		new ResetEmailProtocol("a@shop.example", outcome).executePost();
		assertEquals("whole reply", outcome.await(2));

		// Status 0 becomes an error whose message has its <br/> tags removed: "first<br/>second"
		// arrives as "firstsecond".
		answer("{\"status\":0,\"info\":\"first<br/>second\"}");
		new ResetEmailProtocol("a@shop.example", outcome).executePost();
		assertEquals("error: firstsecond", outcome.await(3));

		// A body that isn't JSON gives the generic failure message instead of reaching the
		// callback as a parse exception.
		answer("not json");
		new ResetEmailProtocol("a@shop.example", outcome).executePost();
		assertEquals("error: 操作失败", outcome.await(4));

		// Nothing listens on loopback port 1, so the connection itself fails and the network
		// message comes back, distinct from the one for a bad reply.
		System.setProperty(BaseProtocol.SERVER_SETTING, "http://127.0.0.1:1/api/ios");
		new ResetEmailProtocol("a@shop.example", outcome).executePost();
		assertEquals("error: 网络连接失败，请稍后重试", outcome.await(5));

		// A reply without its list is an empty list.
		answer("{\"status\":1,\"data\":{}}");
		Outcome<ArrayList<SnapUp>> snapUps = new Outcome<ArrayList<SnapUp>>();
		new SnapUpProtocol(snapUps).execute();
		assertEquals(new ArrayList<SnapUp>(), snapUps.await(1));
	}

	@Test
	public void aRefusedUserRequestLogsInOnceAgainAndRetries() throws Exception {
		User user = AppHost.login("relogin@shop.example");
		// Logging out ends the session on the server while the app keeps its user, so the cart
		// request is refused and the protocol logs in with the stored user before retrying.
		new LogoutProtocol(new Outcome<JSONObject>()).execute();
		AppHost.settle();

		Outcome<CartInfo> outcome = new Outcome<CartInfo>();
		new CartProtocol(outcome).execute();
		assertTrue(outcome.await(1) instanceof CartInfo);

		// When the login fails too, its refusal ends the request: no second round.
		new LogoutProtocol(new Outcome<JSONObject>()).execute();
		AppHost.settle();
		// The stored user's password is changed, so the fresh login is refused with its own
		// message.
		user.setPassword("wrong");
		Outcome<CartInfo> refused = new Outcome<CartInfo>();
		new CartProtocol(refused).execute();
		assertEquals("error: 邮箱或密码错误", refused.await(1));
		AppHost.settle();
		// Settling before counting shows that no late retry or second callback follows the
		// refusal.
		assertEquals(1, refused.seen.size());

		// Without a user there is nobody to log in: the refusal itself comes back.
		BraveZaApp.getInstance().setUser(null);
		Outcome<CartInfo> anonymous = new Outcome<CartInfo>();
		new CartProtocol(anonymous).execute();
		assertEquals("error: 请先登录", anonymous.await(1));
	}

	@Test
	public void pagesFollowNextUntilItIsZeroAndResetStartsOver() throws Exception {
		Outcome<ArrayList<Sale>> outcome = new Outcome<ArrayList<Sale>>();
		SalesProtocol sales = new SalesProtocol(outcome);
		sales.execute();
		assertEquals(3, ((List<?>) outcome.await(1)).size());
		assertTrue(sales.hasNextPage());
		sales.execute();
		assertEquals(1, ((List<?>) outcome.await(2)).size());
		assertFalse(sales.hasNextPage());
		// Past the last page each list's load ends at once, so its screen loads again.
		sales.execute();
		// The error is read without waiting: past the last page, execute calls onError with an
		// empty message during the call itself.
		assertEquals("error: ", outcome.seen.get(2));
		sales.reset();
		sales.execute();
		// After reset the fourth arrival is the first page again, with three items.
		assertEquals(3, ((List<?>) outcome.await(4)).size());

		Outcome<ArrayList<FeedProduct>> feed = new Outcome<ArrayList<FeedProduct>>();
		FeedProtocol feeds = new FeedProtocol(feed);
		// A FeedProtocol loads its first page when constructed, so the first arrival comes without
		// execute; the feed has two pages before the load ends.
		feed.await(1);
		feeds.execute();
		feed.await(2);
		feeds.execute();
		assertEquals("error: ", feed.seen.get(2));
		Outcome<ProductFilterResult> filter = new Outcome<ProductFilterResult>();
		ProductFilterRequest request = new ProductFilterRequest(filter);
		request.setShopQuery(1, 11, 0, 1);
		request.loadFirstPage();
		filter.await(1);
		request.execute();
		assertEquals("error: ", filter.seen.get(1));
		Outcome<DetailBrand> brand = new Outcome<DetailBrand>();
		BrandDetailProtocol products = new BrandDetailProtocol(brand);
		products.setFilter(1, 1);
		// Setting the filter and resetting loads the first page; one execute later the brand's
		// products are exhausted.
		products.reset();
		brand.await(1);
		products.execute();
		assertEquals("error: ", brand.seen.get(1));
	}

	@Test
	public void brandsWalkTheInitialsPageByPageToTheHashGroup() throws Exception {
		Outcome<ArrayList<BrandInfo>> outcome = new Outcome<ArrayList<BrandInfo>>();
		BrandListProtocol brands = new BrandListProtocol(outcome);
		brands.restart();
		List<String> initials = new ArrayList<String>();
		// Each group from A to Z and then "#" is one call, 27 in all, and letters without brands
		// arrive as empty lists. Each await reads the group just loaded before execute asks for
		// the next, so the 28th arrival, seen.get(27), is the end.
		for (int call = 1; call <= 27; call++) {
			@SuppressWarnings("unchecked")
			List<BrandInfo> page = (List<BrandInfo>) outcome.await(call);
			for (BrandInfo brand : page) {
				initials.add(brand.getInitial() + ":" + brand.getBrandname());
			}
			brands.execute();
		}
		assertEquals("[A:Aurora, A:Atelier Lin, B:Bamboo Lane, C:Cielo, M:Mori Studio, #:1988 Works]", initials.toString());
		// Past "#" there is nothing left to ask for: the load ends at once.
		assertEquals("error: ", outcome.seen.get(27));
		// A restart walks from A again.
		brands.restart();
		// The restart's page is arrival 29 because the ended load was arrival 28; one execute then
		// moves on to the B group.
		assertEquals("Aurora", ((BrandInfo) ((List<?>) outcome.await(29)).get(0)).getBrandname());
		brands.execute();
		assertEquals("Bamboo Lane", ((BrandInfo) ((List<?>) outcome.await(30)).get(0)).getBrandname());
	}

	@Test
	public void aScreenOnItsOwnActivityAnswersBackAndItsColourMenuTitleClosesTheMenu() throws Exception {
		MyFragmentActivity login = AppHost.open(LoginFragment.class, null);
		login.onBackPressed();
		assertFalse(login.isFinishing());

		login.getSlidingMenu().showMenu();
		login.getSlidingMenu().findViewById(R.id.title).performClick();
		assertEquals(View.GONE, login.getSlidingMenu().getVisibility());
	}

	@Test
	public void productFilterRepliesMustEchoTheQuery() throws Exception {
		Outcome<ProductFilterResult> outcome = new Outcome<ProductFilterResult>();
		ProductFilterRequest request = new ProductFilterRequest(outcome);
		request.setShopQuery(1, 11, 0, 1);
		request.loadFirstPage();
		assertEquals(2, ((ProductFilterResult) outcome.await(1)).getProductList().size());
		// A keyword is one segment of the path, whatever it holds.
		request.setKeywordQuery("真丝/羊毛 100%?", 0, 0);
		request.loadFirstPage();
		// The keyword comes back in apilist, so equality shows the slash, space, percent sign and
		// question mark were encoded and not taken as path or query syntax.
		assertEquals("真丝/羊毛 100%?", ((ProductFilterResult) outcome.await(2)).getApiList().getKeyword());
		// Dropping the second entry leaves one, so the next reply is again arrival 2 and await(2)
		// returns it.
		outcome.seen.remove(1);

		// Even with status 1, this reply does not echo the current keyword query, so it becomes an
		// error.
		answer("{\"status\":1,\"data\":{\"next\":0,\"productlist\":[],\"apilist\":{\"cat\":12,\"color\":0}}}");
		request.loadFirstPage();
		assertEquals("error: getsearch category product failed!", outcome.await(2));

		// The echoed keyword "old" differs from the query's "new", so this reply is refused too.
		answer("{\"status\":1,\"data\":{\"next\":0,\"productlist\":[],\"apilist\":{\"keyword\":\"old\",\"sort\":0}}}");
		request.setKeywordQuery("new", 0, 0);
		request.loadFirstPage();
		assertEquals("error: searchkeyword failed!", outcome.await(3));

		// The special-price list checks the page: p must be one before next, or the last page.
		answer("{\"status\":1,\"data\":{\"next\":3,\"productlist\":[],\"apilist\":{\"discount\":1,\"p\":1}}}");
		// With next 3 the page must be 2, so p 1 fails; in the second reply, next 0 marks the last
		// page and p 2 passes.
		request.setSpecialPriceSort(0);
		request.loadFirstPage();
		assertEquals("error: promotion request failed as cross error!", outcome.await(4));
		answer("{\"status\":1,\"data\":{\"next\":0,\"productlist\":[],\"apilist\":{\"discount\":1,\"p\":2}}}");
		request.loadFirstPage();
		assertTrue(outcome.await(5) instanceof ProductFilterResult);
	}

	@Test
	public void pricesDiscountsAndTimeLeftFormat() throws Exception {
		// Whole prices drop the decimals; any fraction shows two places.
		assertEquals("¥199", Pojo.getPriceStr(199.0));
		assertEquals("¥199.50", Pojo.getPriceStr(199.5));
		// The discount's decimal digits are followed by 折: 0.5 gives 5 and 0.75 gives 75, while 1,
		// meaning no discount, gives an empty string. 0.57 has no exact double, so the check
		// ensures it still comes out as 57.
		assertEquals("5折", Pojo.getDisCountStr(0.5));
		assertEquals("75折", Pojo.getDisCountStr(0.75));
		assertEquals("", Pojo.getDisCountStr(1));
		assertEquals("57折", Pojo.getDisCountStr(0.57));
		assertEquals(R.string.orders_pay_status_2, new Order(new JSONObject("{\"paystatus\":1,\"shipstatus\":2}")).getStatusResId());
		assertEquals(R.string.orders_pay_status_none, new Order(new JSONObject("{\"paystatus\":1,\"shipstatus\":4}")).getStatusResId());
		Pojo pojo = new Pojo();
		// getTimeLeftString takes epoch seconds. The extra 30 or 60 seconds keep each expectation
		// stable while the clock moves: 25 h 1 min shows days and hours, 5 h shows only hours, and
		// 30 min shows only minutes.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("剩余1天1小时", pojo.getTimeLeftString(now + 25 * 3600 + 60));
		assertEquals("剩余5小时", pojo.getTimeLeftString(now + 5 * 3600 + 30));
		assertEquals("剩余30分钟", pojo.getTimeLeftString(now + 30 * 60 + 30));
		assertEquals("已结束", pojo.getTimeLeftString(now - 1));
	}

	@Test
	public void cartAndUserEventsReachTheirObservers() throws Exception {
		BraveZaApp app = BraveZaApp.getInstance();
		// MainActivity is running before the login, so it observes the user and cart changes that
		// follow.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.login("observer@shop.example");
		// A new user brings the user's cart.
		AppHost.idleUntil(() -> app.getCartInfo() != null);
		Outcome<CartInfo> added = new Outcome<CartInfo>();
		// The arguments are product, quantity and size, in the order addToCart in ShoppingTest
		// passes them; quantity 2 is what the cart count then shows.
		new com.braveza.nuandaoapp.request.AddCartProtocol(106, 2, 1061, added).executePost();
		app.setCartInfo((CartInfo) added.await(1));
		assertEquals(2, main.getCartQuantity());

		// Logging out empties the cart.
		app.setUser(null);
		assertNull(app.getCurrentUser());
		assertEquals(0, app.getCartInfo().getQuantity());
		assertEquals(0, main.getCartQuantity());

		// A login brings the cart back from the server.
		Outcome<User> login = new Outcome<User>();
		new CheckLoginProtocol("observer@shop.example", "secret", login).executePost();
		// Setting the logged-in user makes the app fetch the cart asynchronously, hence the wait.
		app.setUser((User) login.await(1));
		AppHost.idleUntil(() -> main.getCartQuantity() == 2);
		assertEquals(2, main.getCartQuantity());
	}
}
