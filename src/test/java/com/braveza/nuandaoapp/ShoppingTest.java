/*
 * Runs the shopping features through the app's own screens against the hosted shop server. These
 * cover product detail with its gallery and story, cart editing, checkout with an address, a
 * coupon and a VIP level, orders with their pay page, the coupon list and VIP codes. detail opens
 * a product and waits for its sizes. addToCart and call run the app's own requests and turn a
 * failure callback into an AssertionError. forResult and returnResult carry out Android's
 * start-for-result round trip by hand through the shared requests map, so returnResult must follow
 * forResult for the same screen.
 */
package com.braveza.nuandaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.AddAddressFragment;
import com.braveza.nuandaoapp.fragments.CartFragment;
import com.braveza.nuandaoapp.fragments.CheckoutFragment;
import com.braveza.nuandaoapp.fragments.CreditsFragment;
import com.braveza.nuandaoapp.fragments.OrdersFragment;
import com.braveza.nuandaoapp.fragments.VIPInviteFragment;
import com.braveza.nuandaoapp.fragments.DetailImageBrowserFragment;
import com.braveza.nuandaoapp.fragments.detailUtils.view.VerticalViewPager;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.Address;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.City;
import com.braveza.nuandaoapp.pojo.Order;
import com.braveza.nuandaoapp.request.AddAddressProtocol;
import com.braveza.nuandaoapp.request.AddOrderProtocol;
import com.braveza.nuandaoapp.request.AddCartProtocol;
import com.braveza.nuandaoapp.request.CheckVipCodeProtocol;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 13 to 18: product detail, cart, checkout, orders, coupons, VIP. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends HostedTest {

	static MyFragmentActivity detail(int productId) throws Exception {
		// A bare Activity launches the detail, so there is a caller whose recorded start follow
		// can pick up.
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		MyFragmentActivity.openDetail(launcher, productId);
		MyFragmentActivity detail = AppHost.follow(launcher);
		// The size spinner fills only once the product has loaded, so a non-empty spinner marks a
		// ready screen.
		AppHost.idleUntil(() -> ((Spinner) detail.findViewById(R.id.size_spinner)).getCount() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheProductItsLikeStoryAndImagesAndAddsASizeToTheCart() throws Exception {
		AppHost.login("detail@shop.example");
		// A like before the product has loaded is not sent: the count starts from the product's.
		String shop = System.getProperty(BaseProtocol.SERVER_SETTING);
		// Nothing listens on port 1, so the product load fails and the screen stays unloaded.
		System.setProperty(BaseProtocol.SERVER_SETTING, "http://127.0.0.1:1/api/ios");
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		MyFragmentActivity.openDetail(launcher, 101);
		MyFragmentActivity unloaded = AppHost.follow(launcher);
		AppHost.settle();
		// The setting is restored before the click, so a like that was sent would reach the shop
		// and the count below would read 13 instead of 12.
		System.setProperty(BaseProtocol.SERVER_SETTING, shop);
		unloaded.findViewById(R.id.like_flag).performClick();
		AppHost.settle();

		MyFragmentActivity detail = detail(101);
		View root = detail.getWindow().getDecorView();
		// 12 is the like count, and 5折 follows from ¥399 against ¥798, a ratio of 0.5.
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("真丝连衣裙", "¥399", "¥798", "5折", "桑蚕丝面料，垂感好。", "12")));
		assertEquals(View.GONE, detail.findViewById(R.id.sold_out_flag).getVisibility());

		detail.findViewById(R.id.like_flag).performClick();
		AppHost.idleUntil(() -> AppHost.texts(root).contains("13"));
		assertTrue(AppHost.texts(root).contains("13"));

		// The gallery's first child is the ViewPager holding the images, whose pages appear
		// asynchronously.
		ViewPager gallery = (ViewPager) ((ViewGroup) detail.findViewById(R.id.gallery)).getChildAt(0);
		AppHost.idleUntil(() -> gallery.getChildCount() > 0);
		gallery.getChildAt(0).performClick();
		MyFragmentActivity browser = AppHost.follow(detail);
		assertTrue(AppHost.shown(browser) instanceof DetailImageBrowserFragment);
		assertEquals(3, ((ViewGroup) browser.findViewById(R.id.viewGroup)).getChildCount());

		// The toggle opens the story, a drag down from its top returns, and a drag up opens it
		// again only from the product's end.
		VerticalViewPager pages = (VerticalViewPager) detail.findViewById(R.id.detail_pager);
		TextView toggle = (TextView) detail.findViewById(R.id.pull_detail);
		toggle.performClick();
		assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
		assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
		AppHost.pull(pages, false);
		assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
		assertEquals("上拉查看故事", toggle.getText().toString());
		// The scroll view is still at its top, so an upward drag stays on the product.
		AppHost.pull(pages, true);
		assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
		((PullToRefreshScrollView) detail.findViewById(R.id.scrollView)).getRefreshableView().fullScroll(View.FOCUS_DOWN);
		AppHost.pull(pages, true);
		assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
		assertEquals("下拉返回商品", toggle.getText().toString());

		Spinner sizes = (Spinner) detail.findViewById(R.id.size_spinner);
		assertEquals(Arrays.asList("S", "M"), Arrays.asList(sizes.getItemAtPosition(0).toString(), sizes.getItemAtPosition(1).toString()));
		sizes.setSelection(1);
		detail.findViewById(R.id.add_cart).performClick();
		// The cart screen opens only after the add request is answered, so the test waits for that
		// start.
		AppHost.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		MyFragmentActivity cart = AppHost.follow(detail);
		assertTrue(AppHost.shown(cart) instanceof CartFragment);
		AppHost.idleUntil(() -> AppHost.texts(cart.getWindow().getDecorView()).contains("真丝连衣裙"));
		assertEquals(1, BraveZaApp.getInstance().getCartInfo().getQuantity());
		assertEquals("M", BraveZaApp.getInstance().getCartInfo().getItems().get(0).getSize());
	}

	/** Puts a size of a product into the cart through the app's own request. */
	static void addToCart(int productId, int sizeId) throws Exception {
		// The one-element array lets the anonymous callback pass its result out to the waiting
		// code.
		final CartInfo[] cart = new CartInfo[1];
		new AddCartProtocol(productId, 1, sizeId, new BaseProtocol.ProtocolCallback<CartInfo>() {
			public void onSuccess(CartInfo result) {
				cart[0] = result;
				// The app-wide cart is updated too, so screens opened later show the item.
				BraveZaApp.getInstance().setCartInfo(result);
			}

			public void onError(String message) {
				throw new AssertionError(message);
			}
		}).executePost();
		AppHost.idleUntil(() -> cart[0] != null);
	}

	@Test
	public void cartEditsQuantitiesDeletesItemsAndOpensCheckout() throws Exception {
		AppHost.login("cart@shop.example");
		addToCart(101, 1011);
		addToCart(106, 1061);
		MyFragmentActivity screen = AppHost.open(CartFragment.class, null);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// There are two item rows and one summary row: 共2件商品 and ¥698 are the dress at ¥399 plus
		// the scarf at ¥299.
		AppHost.idleUntil(() -> list.getChildCount() == 3);
		assertTrue(AppHost.texts(list).containsAll(Arrays.asList("真丝连衣裙", "羊绒围巾", "共2件商品", "¥698")));

		screen.findViewById(R.id.btn_right_text).performClick();
		assertEquals("完成", ((TextView) screen.findViewById(R.id.btn_right_text)).getText().toString());
		((Spinner) list.getChildAt(0).findViewById(R.id.spinner)).setSelection(1);
		AppHost.idleUntil(() -> AppHost.texts(list).contains("共3件商品"));
		assertTrue(AppHost.texts(list).contains("¥1097"));

		// Deleting the scarf row leaves two dresses at ¥798, and the app-wide cart follows with
		// quantity 2.
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		AppHost.idleUntil(() -> !AppHost.texts(list).contains("羊绒围巾"));
		assertTrue(AppHost.texts(list).containsAll(Arrays.asList("共2件商品", "¥798")));
		assertEquals(2, BraveZaApp.getInstance().getCartInfo().getQuantity());

		screen.findViewById(R.id.btn_right_text).performClick();
		// Edit mode is left before balancing; after the delete, row 1 is the summary row following
		// the one remaining item.
		list.getChildAt(1).findViewById(R.id.balance).performClick();
		assertTrue(AppHost.shown(AppHost.follow(screen)) instanceof CheckoutFragment);
	}

	/**
	 * Maps each screen built by forResult to the intent that started it, since receiveResult needs
	 * that intent. Entries are removed by returnResult, and the map is static, so it is shared
	 * across tests.
	 */
	private static final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

	/** Runs a screen started for a result; returnResult hands its result back, as Android does. */
	static MyFragmentActivity forResult(Activity from) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		// Draining the plain started-activity record as well keeps this start from being seen by a
		// later peekNextStartedActivity.
		shadowOf(from).getNextStartedActivity();
		MyFragmentActivity screen = Robolectric.buildActivity(MyFragmentActivity.class, request).setup().get();
		requests.put(screen, request);
		return screen;
	}

	static void returnResult(Activity from, Activity screen) {
		// receiveResult delivers onActivityResult to the caller with the screen's result code and
		// intent, as if Android had returned it.
		shadowOf(from).receiveResult(requests.remove(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void checkoutAddsAnAddressTakesACouponThenTheVipLevelAndPlacesTheOrderOnItsPayPage() throws Exception {
		BraveZaApp app = BraveZaApp.getInstance();
		// The city table fills asynchronously into finalDb, and the address screen's spinners need
		// its parentCode=0 entries.
		AppHost.idleUntil(() -> !app.finalDb.findAllByWhere(City.class, "parentCode=0", "code").isEmpty());
		AppHost.login("checkout@shop.example");
		// The VIP code is redeemed through the app's request, and the returned level is set on the
		// user for the checkout's level screen.
		app.getCurrentUser().setUserlevel(call(new CheckVipCodeProtocol("VIP2026", null), true));
		addToCart(101, 1011);
		addToCart(103, 1031);

		MyFragmentActivity add = AppHost.open(AddAddressFragment.class, null);
		add.findViewById(R.id.btn_right_text).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name)).setText("张三");
		Spinner area = (Spinner) add.findViewById(R.id.spinner_3).findViewById(R.id.spinner);
		AppHost.idleUntil(() -> area.getCount() > 0);
		// The area spinner fills once its parent spinners have entries; its first choice is 东城区.
		assertEquals("东城区", area.getSelectedItem().toString());
		add.findViewById(R.id.btn_right_text).performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.address)).setText("长安街1号");
		((EditText) add.findViewById(R.id.phone)).setText("13800000000");
		add.findViewById(R.id.btn_right_text).performClick();
		// Saving finishes the screen, with the new address in the result's "address" extra.
		AppHost.idleUntil(add::isFinishing);
		assertEquals("长安街1号", ((Address) shadowOf(add).getResultIntent().getParcelableExtra("address")).getAddress());

		MyFragmentActivity checkout = AppHost.open(CheckoutFragment.class, null);
		View root = checkout.getWindow().getDecorView();
		AppHost.idleUntil(() -> AppHost.texts(root).contains("张三"));
		// Goods come to ¥399 + ¥259.50 = ¥658.50, with ¥10 freight.
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("共2件商品", "¥658.50", "¥10", "13800000000", "北京市 北京市 东城区 长安街1号")));
		// A row reused for the other ship group shows that group's remark.
		ListView groups = (ListView) checkout.findViewById(R.id.item_listview);
		View row = groups.getAdapter().getView(0, null, groups);
		EditText remark = (EditText) row.findViewById(R.id.remark);
		remark.setText("周末送");
		// Passing the row back as convertView copies ListView's recycling: group 1's empty remark
		// replaces the typed one and group 0 gets its own back, so remarks are kept per group and
		// not in the view.
		groups.getAdapter().getView(1, row, groups);
		assertEquals("", remark.getText().toString());
		groups.getAdapter().getView(0, row, groups);
		assertEquals("周末送", remark.getText().toString());

		checkout.findViewById(R.id.btn_credit).performClick();
		MyFragmentActivity credits = forResult(checkout);
		ListView list = (ListView) credits.findViewById(R.id.listView);
		// Row 0 sums the coupons; the coupons follow.
		list.performItemClick(null, 1, 0);
		// Picking the coupon finishes the credits screen with its result, which returnResult hands
		// back.
		AppHost.idleUntil(credits::isFinishing);
		returnResult(checkout, credits);
		// ¥658.50 goods + ¥10 freight − ¥20 coupon = ¥648.50.
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("优惠券WELCOME20 × 1", "¥648.50")));

		// The level replaces the coupon: goods less a tenth, and the freight.
		checkout.findViewById(R.id.btn_vip).performClick();
		MyFragmentActivity vip = forResult(checkout);
		vip.findViewById(R.id.btn_right_text).performClick();
		AppHost.idleUntil(vip::isFinishing);
		returnResult(checkout, vip);
		// A tenth of ¥658.50 is ¥65.85, so ¥658.50 − ¥65.85 + ¥10 = ¥602.65.
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("金卡会员", "¥65.85", "¥602.65")));

		checkout.findViewById(R.id.turn_2_pay).performClick();
		// The order is placed first, and the pay page opens only after the server answers.
		AppHost.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
		MyFragmentActivity pay = AppHost.follow(checkout);
		WebView web = ((PullToRefreshWebView) pay.findViewById(R.id.webView)).getRefreshableView();
		AppHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/pay/sn/"));
		assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("支付"));
		// The page's own text, as its web view gets it.
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The page served for the order shows the same amount the checkout computed.
		assertTrue(page, page.contains("应付 602.65"));
	}

	/** Waits for one of the app's own requests and hands its result. */
	static <T> T call(BaseProtocol<T> request, boolean post) throws Exception {
		// The callback set here replaces the one given to the constructor, which is null in every
		// use below.
		final Object[] result = new Object[1];
		request.setCallback(new BaseProtocol.ProtocolCallback<T>() {
			public void onSuccess(T value) {
				result[0] = value;
			}

			public void onError(String message) {
				throw new AssertionError(message);
			}
		});
		if (post) {
			request.executePost();
		} else {
			request.execute();
		}
		// Waits for a non-null success value; post chooses executePost over execute.
		AppHost.idleUntil(() -> result[0] != null);
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	@Test
	public void ordersListTheOrderWhosePayPageReturnsItUnpaidUntilTheBillingServicePays() throws Exception {
		AppHost.login("orders@shop.example");
		addToCart(103, 1031);
		// The address and then the order are created directly, so the orders screen has one unpaid
		// order to list.
		call(new AddAddressProtocol("李四", 2, 21, 211, "南京路2号", "13900000000", null), true);
		call(new AddOrderProtocol("20$", 1, null), true);

		MyFragmentActivity orders = AppHost.open(OrdersFragment.class, null);
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.listView)).getRefreshableView();
		AppHost.idleUntil(() -> AppHost.texts(list).contains("未付款"));
		// The list shows goods alone at ¥259.50; the detail adds ¥10 freight for ¥269.50.
		assertTrue(AppHost.texts(list).contains("¥259.50"));

		AppHost.withText(list, "订单详情").performClick();
		MyFragmentActivity detail = AppHost.follow(orders);
		View root = detail.getWindow().getDecorView();
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("李四", "上海市 上海市 黄浦区 南京路2号", "亚麻衬衫", "¥269.50", "去支付")));
		// The order's sn travels in the detail screen's "order" extra and ends the pay URL.
		String sn = ((Order) detail.getIntent().getParcelableExtra("order")).getOrdersn();

		detail.findViewById(R.id.option).performClick();
		MyFragmentActivity pay = forResult(detail);
		WebView web = ((PullToRefreshWebView) pay.findViewById(R.id.webView)).getRefreshableView();
		AppHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/sn/" + sn));
		pay.finish();
		returnResult(detail, pay);
		AppHost.idleUntil(() -> "尚未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("尚未支付", ShadowToast.getTextOfLatestToast());

		// Once the server marks the order paid, the same round trip reports success, so the paid
		// state comes from the server and not from the pay page.
		AppHost.server().markPaid(sn);
		detail.findViewById(R.id.option).performClick();
		pay = forResult(detail);
		pay.finish();
		returnResult(detail, pay);
		AppHost.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void couponsListTheUsersCoupons() throws Exception {
		AppHost.login("coupons@shop.example");
		MyFragmentActivity screen = AppHost.open(CreditsFragment.class, null);
		View root = screen.getWindow().getDecorView();
		// Waits for the second coupon's condition, by which point both coupons are shown.
		AppHost.idleUntil(() -> AppHost.texts(root).contains("满500可用"));
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("满200可用", "¥20.00", "满500可用", "¥50.00", "可使用")));
	}

	@Test
	public void vipCodeUpgradesTheUserAndShowsTheLevel() throws Exception {
		AppHost.login("vip@shop.example");
		MyFragmentActivity invite = AppHost.open(VIPInviteFragment.class, null);
		invite.findViewById(R.id.btn_right_text).performClick();
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

		EditText code = (EditText) invite.findViewById(R.id.vip_edit);
		code.setText("NOPE");
		invite.findViewById(R.id.btn_right_text).performClick();
		// An unknown code is refused by the server, so its toast arrives after the reply.
		AppHost.idleUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());

		code.setText("VIP2026");
		invite.findViewById(R.id.btn_right_text).performClick();
		// Success shows a dialog holding view_the_preferential; no other dialog ends the wait.
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.view_the_preferential) != null);
		assertEquals("金卡会员", BraveZaApp.getInstance().getCurrentUser().getUserlevel().getLevelname());
		ShadowDialog.getLatestDialog().findViewById(R.id.view_the_preferential).performClick();
		MyFragmentActivity detail = AppHost.follow(invite);
		List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("金卡会员", "等级规则：全场九折")));
		// Validity runs from today, formatted with slashDateFormat, and is the screen's last text.
		String today = BraveZaApp.slashDateFormat.format(new Date());
		assertTrue(texts.toString(), texts.get(texts.size() - 1).startsWith("有效期：" + today + " 至 "));

		// Leaving before the answer: the level is kept, and no dialog opens on the closed screen.
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		MyFragmentActivity.startFragment(launcher, VIPInviteFragment.class, null);
		// The controller is kept so the screen can be paused, stopped and destroyed before the
		// reply is handled.
		ActivityController<MyFragmentActivity> left = Robolectric.buildActivity(MyFragmentActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup();
		((EditText) left.get().findViewById(R.id.vip_edit)).setText("VIP2026");
		left.get().findViewById(R.id.btn_right_text).performClick();
		left.pause().stop().destroy();
		AppHost.settle();
		// The latest dialog lacks view_the_preferential, so no success dialog followed the closed
		// screen.
		assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.view_the_preferential));
	}
}
