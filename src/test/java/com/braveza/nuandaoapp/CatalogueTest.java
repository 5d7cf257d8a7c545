/*
 * Exercises the catalogue screens against the local shop server: home sales, categories with
 * colour filtering, brands by initial, the like and promotion feeds with paging and reload, and
 * search history. Screens open either as the main activity's tabs or as MyFragmentActivity screens
 * started through AppHost.open and AppHost.follow. Each assertion first waits for the asynchronous
 * load it checks. The static helpers read adapters directly, so they count loaded items rather
 * than drawn rows.
 */
package com.braveza.nuandaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.BrandDetailFragment;
import com.braveza.nuandaoapp.fragments.BrandGridFragment;
import com.braveza.nuandaoapp.fragments.CategoryFragment;
import com.braveza.nuandaoapp.fragments.DetailFragment;
import com.braveza.nuandaoapp.fragments.SearchFragment;
import com.braveza.nuandaoapp.pojo.Category;
import com.braveza.nuandaoapp.pojo.FeedProduct;
import com.braveza.nuandaoapp.pojo.Sale;
import com.braveza.nuandaoapp.pojo.SaleProduct;
import com.braveza.nuandaoapp.pojo.SubCategory;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** Jobs 7 to 12: home, categories, brands, the like feed, promotions, search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends HostedTest {

	/**
	 * Logs a new account in first so the splash goes away; the wait ends when the fragment
	 * container that holds the splash is GONE.
	 */
	private static MainActivity home(String email) throws Exception {
		AppHost.login(email);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idleUntil(() -> main.findViewById(R.id.fragment).getVisibility() == View.GONE);
		return main;
	}

	/**
	 * Rows holding any other item type are skipped, so only sale names are collected, in adapter
	 * order.
	 */
	private static List<String> saleNames(ListView list) {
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
		// Returns -1 when absent, which callers test with > 0 or compare directly.
		return -1;
	}

	@Test
	public void homeListsSnapUpsAndSalesPageByPageAndOpensASale() throws Exception {
		MainActivity main = home("home@shop.example");
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.listView);
		ListView list = pull.getRefreshableView();
		// A position above 0 means that sale has been loaded; -1 means not yet.
		AppHost.idleUntil(() -> positionOf(list, "亚麻与竹") > 0);
		assertEquals(Arrays.asList("手工皮包", "羊绒围巾", "Aurora 冬季特卖", "亚麻与竹", "配饰专场"), saleNames(list));
		assertTrue(AppHost.texts(list).containsAll(Arrays.asList("手工皮包", "限时抢购", "剩余4小时")));
		// The last sale is on the second page.
		assertEquals(-1, positionOf(list, "工装周"));
		// Scrolling 400 px per round until the last row is visible puts the list at its end, which
		// the upward pull below needs in order to load the next page.
		AppHost.idleUntil(() -> {
			list.scrollListBy(400);
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		AppHost.pull(pull, true);
		AppHost.idleUntil(() -> positionOf(list, "工装周") > 0);
		assertTrue(positionOf(list, "工装周") > 0);

		// The view argument may be null because only the position and id reach the list's click
		// listener.
		list.performItemClick(null, positionOf(list, "Aurora 冬季特卖"), 0);
		AppHost.idleUntil(() -> {
			// The sale opens as a fragment tagged sale_product inside the main activity, so the
			// wait needs both the fragment and its view.
			Fragment sale = main.getSupportFragmentManager().findFragmentByTag("sale_product");
			return sale != null && sale.getView() != null && AppHost.texts(sale.getView()).contains("羊毛大衣");
		});
		View sale = main.getSupportFragmentManager().findFragmentByTag("sale_product").getView();
		assertTrue(AppHost.texts(sale).containsAll(Arrays.asList("北欧极简", "真丝连衣裙", "¥399", "¥798", "羊毛大衣")));

		// The cart badge counts the cart.
		ShoppingTest.addToCart(106, 1061);
		assertEquals("1", ((TextView) main.findViewById(R.id.product_number_update)).getText().toString());

		// The first banner is a page.
		main.findViewById(R.id.banner_one).performClick();
		// The banner starts a new screen, which follow builds; the web view's last loaded URL
		// shows which article it opened.
		WebView web = ((PullToRefreshWebView) AppHost.follow(main).findViewById(R.id.webView)).getRefreshableView();
		AppHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/article/id/0"));
	}

	/** The names that an adapter view's adapter holds, header and footer rows aside. */
	static List<String> names(AdapterView<?> view) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (item instanceof Category) {
				names.add(((Category) item).getName());
			} else if (item instanceof SubCategory) {
				names.add(((SubCategory) item).getName());
			} else if (item instanceof SaleProduct) {
				names.add(((SaleProduct) item).getName());
			} else if (item instanceof FeedProduct) {
				names.add(((FeedProduct) item).getProductname());
			}
		}
		return names;
	}

	/**
	 * Matches only category and subcategory items, by exact name; returns -1 if there is none.
	 */
	static int position(AdapterView<?> view, String name) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if ((item instanceof Category && name.equals(((Category) item).getName()))
					|| (item instanceof SubCategory && name.equals(((SubCategory) item).getName()))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void categoriesLeadToSubcategoriesAndSortedColourFilteredProducts() throws Exception {
		AppHost.login("category@shop.example");
		Bundle args = new Bundle();
		args.putSerializable("flag", ColorSource.JUMP);
		MyFragmentActivity screen = AppHost.open(CategoryFragment.class, args);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listView);
		ListView categories = pull.getRefreshableView();
		// The first page holds four categories. The fifth arrives only after the pull at the
		// list's end, and it lands before the last entry, so the order is checked as well as the
		// count.
		AppHost.idleUntil(() -> names(categories).size() == 4);
		assertEquals(Arrays.asList("女装", "男装", "配饰", "品牌"), names(categories));
		AppHost.idleUntil(() -> {
			categories.scrollListBy(400);
			return categories.getLastVisiblePosition() == categories.getCount() - 1;
		});
		AppHost.pull(pull, true);
		AppHost.idleUntil(() -> names(categories).size() == 5);
		assertEquals(Arrays.asList("女装", "男装", "配饰", "家居", "品牌"), names(categories));

		categories.performItemClick(null, position(categories, "女装"), 0);
		// follow builds the screen the click started. The subcategories are asserted without a
		// wait, so they must be present as soon as the screen is set up.
		MyFragmentActivity sub = AppHost.follow(screen);
		ListView subcategories = ((PullToRefreshListView) sub.findViewById(R.id.listView)).getRefreshableView();
		assertEquals(Arrays.asList("连衣裙", "外套"), names(subcategories));

		subcategories.performItemClick(null, position(subcategories, "连衣裙"), 0);
		MyFragmentActivity filter = AppHost.follow(sub);
		GridView grid = ((PullToRefreshGridView) filter.findViewById(R.id.gridView)).getRefreshableView();
		AppHost.idleUntil(() -> names(grid).size() == 2);
		assertEquals(Arrays.asList("真丝连衣裙", "亚麻连衣裙"), names(grid));

		// With two results, the price button must swap their order; the wait watches the first
		// name change.
		filter.findViewById(R.id.btn_price_filter).performClick();
		AppHost.idleUntil(() -> names(grid).get(0).equals("亚麻连衣裙"));
		assertEquals(Arrays.asList("亚麻连衣裙", "真丝连衣裙"), names(grid));

		// The colour button opens the side menu; picking red filters and closes it.
		filter.findViewById(R.id.btn_right_text).performClick();
		assertEquals(View.VISIBLE, filter.getSlidingMenu().getVisibility());
		GridView colors = (GridView) filter.getSlidingMenu().findViewById(R.id.gridView);
		// The colour list holds three choices. The swatch images load asynchronously, so the wait
		// needs a laid-out child whose image is already a BitmapDrawable.
		assertEquals(3, colors.getAdapter().getCount());
		AppHost.idleUntil(() -> colors.getChildCount() > 0
				&& ((ImageView) colors.getChildAt(0).findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
		Bitmap red = ((BitmapDrawable) ((ImageView) colors.getChildAt(0).findViewById(R.id.img)).getDrawable()).getBitmap();
		// The first swatch's top-left pixel must be exactly this opaque ARGB value, the swatch the
		// click below picks.
		assertEquals(0xffd32f2f, red.getPixel(0, 0));
		colors.performItemClick(null, 0, 0);
		// After filtering, one product is left, and the side menu must end GONE, the state that
		// SlidingMenu.showContent leaves.
		AppHost.idleUntil(() -> names(grid).size() == 1);
		assertEquals(Arrays.asList("真丝连衣裙"), names(grid));
		assertEquals(View.GONE, filter.getSlidingMenu().getVisibility());
	}

	@Test
	public void brandsComeByInitialAndABrandListsItsProductsInOrder() throws Exception {
		AppHost.login("brand@shop.example");
		Bundle args = new Bundle();
		args.putSerializable("flag", ColorSource.JUMP);
		MyFragmentActivity screen = AppHost.open(BrandGridFragment.class, args);
		View root = screen.getWindow().getDecorView();
		// The first page holds only the A section; the pull at the list's end brings the B section
		// along with its header letter.
		AppHost.idleUntil(() -> AppHost.texts(root).contains("Atelier Lin"));
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("A", "Aurora", "Atelier Lin")));
		assertTrue(!AppHost.texts(root).contains("Bamboo Lane"));
		AppHost.pull(screen.findViewById(R.id.listView), true);
		AppHost.idleUntil(() -> AppHost.texts(root).contains("Bamboo Lane"));
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("B", "Bamboo Lane")));

		// withText finds the visible text view showing the brand's name. peekNextStartedActivity
		// waits without taking the intent, which follow then consumes.
		AppHost.withText(root, "Aurora").performClick();
		AppHost.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		MyFragmentActivity brand = AppHost.follow(screen);
		GridView products = (GridView) brand.findViewById(R.id.brand_products_gridview);
		AppHost.idleUntil(() -> names(products).size() == 2);
		// Most liked first, then by price.
		assertEquals(Arrays.asList("羊毛大衣", "真丝连衣裙"), names(products));
		assertTrue(AppHost.texts(brand.getWindow().getDecorView()).contains("北欧极简设计"));
		brand.findViewById(R.id.btn_price_filter).performClick();
		AppHost.idleUntil(() -> names(products).get(0).equals("真丝连衣裙"));
		assertEquals(Arrays.asList("真丝连衣裙", "羊毛大衣"), names(products));

		// A row of the list, chosen as a whole, opens a brand too.
		((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView().performItemClick(null, 1, 0);
		assertTrue(AppHost.shown(AppHost.follow(screen)) instanceof BrandDetailFragment);
	}

	/**
	 * Switches the main TabHost by tag and waits until that tab's fragment has a view; the grid
	 * sits inside a PullToRefreshGridView in that view.
	 */
	private static GridView tab(MainActivity main, String tag) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		View view = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
		return ((PullToRefreshGridView) view.findViewById(R.id.gridView)).getRefreshableView();
	}

	/**
	 * Smooth scrolling 400 px per round reaches the grid's last item; the pull is then sent to the
	 * grid's grandparent, the pull-to-refresh view the grid sits in.
	 */
	private static void loadMore(GridView grid) throws Exception {
		AppHost.idleUntil(() -> {
			grid.smoothScrollBy(400, 0);
			return grid.getLastVisiblePosition() == grid.getCount() - 1;
		});
		AppHost.pull((View) grid.getParent().getParent(), true);
	}

	@Test
	public void likeFeedPagesAndOpensAProduct() throws Exception {
		MainActivity main = home("feed@shop.example");
		GridView feed = tab(main, "like");
		AppHost.idleUntil(() -> names(feed).size() == 3);
		assertEquals(Arrays.asList("真丝连衣裙", "羊毛大衣", "亚麻衬衫"), names(feed));
		loadMore(feed);
		AppHost.idleUntil(() -> names(feed).size() == 6);
		assertEquals(Arrays.asList("真丝连衣裙", "羊毛大衣", "亚麻衬衫", "手工皮包", "羊绒围巾", "工装长裤"), names(feed));
		// A pull past the last page ends, and a pull down still starts over.
		loadMore(feed);
		// Each settle lets half a second of replies land, so the ended load and the jump to the
		// top have both finished before the downward pull.
		AppHost.settle();
		feed.setSelection(0);
		AppHost.settle();
		AppHost.pull((View) feed.getParent().getParent(), false);
		// A downward pull reloads from the first page, so the count falls back from six to three.
		AppHost.idleUntil(() -> names(feed).size() == 3);
		assertEquals(3, names(feed).size());

		feed.performItemClick(null, 1, 0);
		MyFragmentActivity detail = AppHost.follow(main);
		assertTrue(AppHost.shown(detail) instanceof DetailFragment);
		// The second feed item carries product id 102 into the detail screen's intent.
		assertEquals(102, detail.getIntent().getIntExtra("id", 0));
	}

	@Test
	public void promotionsListSpecialPricesSortedAndPaged() throws Exception {
		// The server object is needed here for its monitor, which is taken below.
		ShopServer server = AppHost.server();
		MainActivity main = home("promotion@shop.example");
		GridView special = tab(main, "promotion");
		AppHost.idleUntil(() -> names(special).size() == 3);
		assertEquals(Arrays.asList("真丝连衣裙", "竹纤维床品套件", "手工皮包"), names(special));
		loadMore(special);
		AppHost.idleUntil(() -> names(special).size() == 4);
		assertEquals("羊绒围巾", names(special).get(3));

		// A sort chosen while the list reloads replaces the reload: the server holds its replies till then.
		special.setSelection(0);
		AppHost.settle();
		// Both the pull and the sort click happen inside the block, so both requests are on their
		// way before any reply; only the sort's order may show once the replies come.
		synchronized (server) {
			AppHost.pull((View) special.getParent().getParent(), false);
			AppHost.settle();
			main.getSupportFragmentManager().findFragmentByTag("promotion").getView().findViewById(R.id.btn_pop_filter).performClick();
		}
		// The wait requires three items again, the first page only, in the sorted order.
		AppHost.idleUntil(() -> names(special).size() == 3 && names(special).get(0).equals("手工皮包"));
		assertEquals(Arrays.asList("手工皮包", "羊绒围巾", "真丝连衣裙"), names(special));
	}

	@Test
	public void searchOpensResultsAndKeepsEachKeywordOnceNewestFirst() throws Exception {
		AppHost.login("search@shop.example");
		// The third keyword repeats the first, to check that history keeps it once. Each round
		// opens search, submits with the editor's search action and follows to the results screen.
		for (String keyword : new String[] { "连衣裙", "Aurora", "连衣裙" }) {
			MyFragmentActivity search = AppHost.open(SearchFragment.class, null);
			EditText edit = (EditText) search.findViewById(R.id.search_edit);
			edit.setText(keyword);
			edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			MyFragmentActivity results = AppHost.follow(search);
			GridView grid = ((PullToRefreshGridView) results.findViewById(R.id.gridView)).getRefreshableView();
			AppHost.idleUntil(() -> names(grid).size() == 2);
			// Each keyword has fixed results in the server's data, and the results screen must
			// also show the keyword itself.
			assertEquals(keyword.equals("Aurora") ? Arrays.asList("真丝连衣裙", "羊毛大衣") : Arrays.asList("真丝连衣裙", "亚麻连衣裙"),
					names(grid));
			assertTrue(AppHost.texts(results.getWindow().getDecorView()).contains(keyword));
		}
		MyFragmentActivity search = AppHost.open(SearchFragment.class, null);
		// The history list starts with its header text, then lists the keywords newest first, with
		// the repeated one only once.
		assertEquals(Arrays.asList("搜索历史", "Aurora", "连衣裙"),
				AppHost.texts(search.findViewById(R.id.listview)));
	}
}
