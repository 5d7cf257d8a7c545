package com.braveza.nuandaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.pojo.Sale;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7 to 12: home, categories, brands, the like feed, promotions, search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	@Before
	public void server() throws Exception {
		AppHost.server();
	}

	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	private static MainActivity home(String email) throws Exception {
		AppHost.login(email);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idleUntil(() -> main.findViewById(R.id.fragment).getVisibility() == View.GONE);
		return main;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Sale) {
				names.add(((Sale) list.getAdapter().getItem(i)).getName());
			}
		}
		return names;
	}

	private static int positionOf(ListView list, String saleName) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Sale && saleName.equals(((Sale) adapter.getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void homeListsSnapUpsAndSalesPageByPageAndOpensASale() throws Exception {
		MainActivity main = home("home@shop.example");
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.listView);
		ListView list = pull.getRefreshableView();
		AppHost.idleUntil(() -> positionOf(list, "亚麻与竹") > 0);
		assertEquals(Arrays.asList("手工皮包", "羊绒围巾", "Aurora 冬季特卖", "亚麻与竹", "配饰专场"), names(list));
		assertTrue(AppHost.texts(list).containsAll(Arrays.asList("手工皮包", "限时抢购", "剩余4小时")));
		// The last sale is on the second page.
		assertEquals(-1, positionOf(list, "工装周"));
		AppHost.idleUntil(() -> {
			list.scrollListBy(400);
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		AppHost.pull(pull, true);
		AppHost.idleUntil(() -> positionOf(list, "工装周") > 0);
		assertTrue(positionOf(list, "工装周") > 0);

		list.performItemClick(null, positionOf(list, "Aurora 冬季特卖"), 0);
		AppHost.idleUntil(() -> {
			Fragment sale = main.getSupportFragmentManager().findFragmentByTag("sale_product");
			return sale != null && sale.getView() != null && AppHost.texts(sale.getView()).contains("羊毛大衣");
		});
		View sale = main.getSupportFragmentManager().findFragmentByTag("sale_product").getView();
		assertTrue(AppHost.texts(sale).containsAll(Arrays.asList("北欧极简", "真丝连衣裙", "¥399", "¥799", "羊毛大衣")));

		// The first banner is a page.
		main.findViewById(R.id.banner_one).performClick();
		WebView web = ((PullToRefreshWebView) AppHost.follow(main).findViewById(R.id.webView)).getRefreshableView();
		AppHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/article/id/0"));
	}
}
