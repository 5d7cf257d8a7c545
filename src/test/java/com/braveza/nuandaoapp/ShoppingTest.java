package com.braveza.nuandaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.CartFragment;
import com.braveza.nuandaoapp.fragments.DetailImageBrowserFragment;
import com.braveza.nuandaoapp.fragments.detailUtils.view.VerticalViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Jobs 13 to 18: product detail, cart, checkout, orders, coupons, VIP. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	@Before
	public void server() throws Exception {
		AppHost.server();
	}

	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	static MyFragmentActivity detail(int productId) throws Exception {
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		MyFragmentActivity.openDetail(launcher, productId);
		MyFragmentActivity detail = AppHost.follow(launcher);
		AppHost.idleUntil(() -> ((Spinner) detail.findViewById(R.id.size_spinner)).getCount() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheProductItsLikeStoryAndImagesAndAddsASizeToTheCart() throws Exception {
		AppHost.login("detail@shop.example");
		MyFragmentActivity detail = detail(101);
		View root = detail.getWindow().getDecorView();
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("真丝连衣裙", "¥399", "¥798", "5折", "桑蚕丝面料，垂感好。", "12")));
		assertEquals(View.GONE, detail.findViewById(R.id.sold_out_flag).getVisibility());

		detail.findViewById(R.id.like_flag).performClick();
		AppHost.idleUntil(() -> AppHost.texts(root).contains("13"));
		assertTrue(AppHost.texts(root).contains("13"));

		ViewPager gallery = (ViewPager) ((ViewGroup) detail.findViewById(R.id.gallery)).getChildAt(0);
		AppHost.idleUntil(() -> gallery.getChildCount() > 0);
		gallery.getChildAt(0).performClick();
		MyFragmentActivity browser = AppHost.follow(detail);
		assertTrue(AppHost.shown(browser) instanceof DetailImageBrowserFragment);
		assertEquals(3, ((ViewGroup) browser.findViewById(R.id.viewGroup)).getChildCount());

		VerticalViewPager pages = (VerticalViewPager) detail.findViewById(R.id.detail_pager);
		detail.findViewById(R.id.pull_detail).performClick();
		assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
		assertEquals(View.GONE, pages.getChildAt(0).getVisibility());

		Spinner sizes = (Spinner) detail.findViewById(R.id.size_spinner);
		assertEquals(Arrays.asList("S", "M"), Arrays.asList(sizes.getItemAtPosition(0).toString(), sizes.getItemAtPosition(1).toString()));
		sizes.setSelection(1);
		detail.findViewById(R.id.add_cart).performClick();
		AppHost.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		MyFragmentActivity cart = AppHost.follow(detail);
		assertTrue(AppHost.shown(cart) instanceof CartFragment);
		AppHost.idleUntil(() -> AppHost.texts(cart.getWindow().getDecorView()).contains("真丝连衣裙"));
		assertEquals(1, BraveZaApp.getInstance().getCartInfo().getQuantity());
		assertEquals("M", BraveZaApp.getInstance().getCartInfo().getItems().get(0).getSize());
	}
}
