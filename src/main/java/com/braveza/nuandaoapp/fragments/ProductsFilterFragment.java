/*
 * Shows a two-column, pull-to-refresh grid of products filtered by category and subcategory or by
 * a search keyword, plus a color and a sort order. onCreate works out the mode from its arguments
 * or the host activity's intent, builds a ProductFilterRequest around a ProductsFilterCallback,
 * and registers with the host's color picker. createView builds the grid and starts the first load
 * shortly afterwards. The fields products, adapter, loading, refreshing, totalItemCount and
 * request are shared with the callback and the scroll and item-click listeners. Sort buttons and
 * color choices rewrite the request's query and reload from the first page.
 */
package com.braveza.nuandaoapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.adapters.SaleProductAdapter;
import com.braveza.nuandaoapp.request.ProductFilterRequest;
import com.braveza.nuandaoapp.pojo.Color;
import com.braveza.nuandaoapp.pojo.SaleProduct;
import com.braveza.nuandaoapp.pojo.SubCategory;
import com.braveza.nuandaoapp.util.Logger;

import java.util.ArrayList;

public class ProductsFilterFragment extends BaseFragment implements View.OnClickListener, ColorFragment.OnColorSelectListener {

    /**
     * CATEGORY means the page sits inside MainActivity and any other value means
     * MyFragmentActivity; every activity cast in this class follows this choice.
     */
    ColorSource mode = ColorSource.CATEGORY;

    private TextView priceFilterText;
    private ImageView priceFilterArrow;

    private Button defaultFilterButton;
    private Button popFilterButton;
    private LinearLayout priceFilterLayout;

    private SubCategory subCategory;

    private GridView gridView;

    private String categoryName;
    private int categoryId;
    private int subCategoryId;
    /**
     * Stays 0 until the color picker reports a choice through onColorSelected.
     */
    private int colorId;
    private String keyword;
    /**
     * Sort code sent with the query: 0 default, 1 and 2 the two price directions, 3 popularity, as
     * set in onClick.
     */
    private int sortType;

    /**
     * Flipped on each tap of the price button, so the sort alternates 1, 2, 1 and so on.
     */
    private boolean priceDescending;

    /**
     * Item count last reported by the grid's onScroll; the scroll listener compares the last
     * visible position with it to detect the end of the grid.
     */
    int totalItemCount;
    ArrayList<SaleProduct> products;

    BaseAdapter adapter;
    /**
     * loading is true while a request is out and stops another from starting. refreshing tells the
     * callback whether the reply replaces the list or extends it.
     */
    boolean refreshing, loading;

    ProductFilterRequest request;

    PullToRefreshGridView pullToRefreshGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // 根据参数判断页面的模式
        subCategory = bundle.getParcelable("data");
        // A SubCategory under "data" means the fragment was added by the category page inside
        // MainActivity. Otherwise the settings come from the host activity's intent, which must
        // carry a ColorSource under "flag".
        if (subCategory != null) { // 如果是从分类页面过来的
            mode = ColorSource.CATEGORY;
            categoryId = subCategory.getCategoryId();
            subCategoryId = subCategory.getId();
            categoryName = subCategory.getName();

            // Registering here lets onColorSelected reload the grid when a color is picked in the
            // host's sliding menu.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.getColorFragment().setOnColorSelectListener(this);
        } else {
            Intent intent = getActivity().getIntent();
            bundle = intent.getExtras();
            mode = (ColorSource) bundle.getSerializable("flag");

            // SEARCH reads only the keyword, and JUMP reads the name and both ids with 0 as their
            // default. Any other flag leaves these fields unset.
            if (mode.equals(ColorSource.SEARCH)) {
                keyword = intent.getStringExtra("keyword");
            } else if (mode.equals(ColorSource.JUMP)) {
                categoryName = bundle.getString("name");
                categoryId = bundle.getInt("category_id", 0);
                subCategoryId = bundle.getInt("subcategory_id", 0);
            }
            MyFragmentActivity fragmentActivity = (MyFragmentActivity) getActivity();
            fragmentActivity.getColorFragment().setOnColorSelectListener(this);
        }

        Logger.debug("ProductsFilterFragment", "类型：" + mode);

        sortType = 0;

        products = new ArrayList<SaleProduct>();
        // The callback holds this fragment and writes results straight into products, adapter and
        // the two flags.
        request = new ProductFilterRequest(new ProductsFilterCallback(this));

        // Only the query is set here; nothing is fetched until the grid's first refresh.
        if (mode == ColorSource.CATEGORY || mode == ColorSource.JUMP) {
            request.setShopQuery(categoryId, subCategoryId, colorId, sortType);
        } else {
            request.setKeywordQuery(keyword, colorId, sortType);
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {

        View layout = inflater.inflate(R.layout.fragment_product_filter, null);

        // The title shows the category name for CATEGORY and JUMP and the search keyword
        // otherwise.
        if (mode == ColorSource.CATEGORY || mode == ColorSource.JUMP) {
            setupTitleBar(layout, categoryName);
        } else {
            setupTitleBar(layout, keyword);
        }

        // 过滤按钮
        defaultFilterButton = (Button) layout.findViewById(R.id.btn_default_filter);
        popFilterButton = (Button) layout.findViewById(R.id.btn_pop_filter);
        priceFilterLayout = (LinearLayout) layout.findViewById(R.id.btn_price_filter);
        priceFilterText = (TextView) layout.findViewById(R.id.btn_price_filter_textview);
        priceFilterArrow = (ImageView) layout.findViewById(R.id.btn_price_filter_image);

        // 为过滤按钮设置事件
        defaultFilterButton.setOnClickListener(this);
        popFilterButton.setOnClickListener(this);
        priceFilterLayout.setOnClickListener(this);

        pullToRefreshGrid = (PullToRefreshGridView) layout.findViewById(R.id.gridView);
        // BOTH lets pull-down reload the first page and pull-up fetch the next one through
        // refreshListener.
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置GirdView的样式
        gridView = pullToRefreshGrid.getRefreshableView();
        gridView.setNumColumns(2);
        int eightPx = BraveZaApp.getEightDpPx();
        gridView.setPadding(eightPx, eightPx, eightPx, eightPx);
        gridView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        gridView.setSelector(R.drawable.list_view_bg);
        gridView.setHorizontalSpacing(BraveZaApp.getEightDpPx());
        gridView.setVerticalSpacing(BraveZaApp.dpToPx(8));
        gridView.setFadingEdgeLength(0);

        // The adapter reads the same products list the callback fills, so notifyDataSetChanged is
        // enough to redraw.
        adapter = new SaleProductAdapter(getActivity(), products);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new ProductsFilterScrollListener(this));
        gridView.setOnItemClickListener(new ProductsFilterItemClickListener(this));

        pullToRefreshGrid.setOnRefreshListener(refreshListener);

        // 手动触发刷新
        pullToRefreshGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshGrid.setRefreshing();
            }
        }, 100);

        return layout;
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.back;
    }

    @Override
    protected View.OnClickListener getLeftButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In CATEGORY mode back removes only this fragment with a slide-out animation; in
                // the other modes it finishes the whole hosting activity.
                if (mode == ColorSource.CATEGORY) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                            .remove(ProductsFilterFragment.this)
                            .commit();
                } else {
                    getActivity().finish();
                }
            }
        };
    }

    /** 页面右侧菜单点击事件 */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a request is out, so the color menu opens only between loads.
            if (loading) return;

            if (mode == ColorSource.CATEGORY) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.getSlidingMenu().showMenu();
            } else {
                MyFragmentActivity fragmentActivity = (MyFragmentActivity) getActivity();
                fragmentActivity.getSlidingMenu().showMenu();
            }
        }
    };

    /** 刷新事件 */
    private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Next page: refreshing false makes the callback append, and a pull while loading is
            // dropped.
            if (loading) return;

            refreshing = false;
            loading = true;
            request.execute();
        }
    };

    /**
     * Starts a first-page load unless one is running. The right button stays hidden until the
     * callback shows it again.
     */
    private void refresh() {
        if (!loading) {
            refreshing = true;
            loading = true;
            request.loadFirstPage();

            rightTextButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sets sortType and restyles the three buttons so that only the chosen one looks
        // focused.
        switch (view.getId()) {
            case R.id.btn_default_filter:
                sortType = 0;

                defaultFilterButton.setBackgroundResource(R.drawable.left_borde_rounded_focused);
                defaultFilterButton.setTextColor(getResources().getColor(R.color.theme_color));

                popFilterButton.setBackgroundResource(R.color.rounded_up);
                popFilterButton.setTextColor(getResources().getColor(R.color.white));

                priceFilterArrow.setVisibility(View.INVISIBLE);
                priceFilterLayout.setBackgroundResource(R.drawable.right_borde_rounded);
                priceFilterText.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_price_filter:
                // 价格 一次升，一次降
                if (priceDescending) {
                    sortType = 2;
                    priceFilterArrow.setBackgroundResource(R.drawable.price_low);
                } else {
                    sortType = 1;
                    priceFilterArrow.setBackgroundResource(R.drawable.price_high);
                }
                priceDescending = !priceDescending;

                defaultFilterButton.setBackgroundResource(R.drawable.left_borde_rounded);
                defaultFilterButton.setTextColor(getResources().getColor(R.color.white));

                popFilterButton.setBackgroundResource(R.color.rounded_up);
                popFilterButton.setTextColor(getResources().getColor(R.color.white));

                priceFilterArrow.setVisibility(View.VISIBLE);
                priceFilterLayout.setBackgroundResource(R.drawable.right_borde_rounded_focused);
                priceFilterText.setTextColor(getResources().getColor(R.color.theme_color));

                break;
            case R.id.btn_pop_filter:
                // 人气
                sortType = 3;

                defaultFilterButton.setBackgroundResource(R.drawable.left_borde_rounded);
                defaultFilterButton.setTextColor(getResources().getColor(R.color.white));

                popFilterButton.setBackgroundResource(R.color.white);
                popFilterButton.setTextColor(getResources().getColor(R.color.theme_color));

                priceFilterArrow.setVisibility(View.INVISIBLE);
                priceFilterLayout.setBackgroundResource(R.drawable.right_borde_rounded);
                priceFilterText.setTextColor(getResources().getColor(R.color.white));
                break;
        }

        // Runs for every click routed here, so tapping the button that is already active still
        // queries again.
        reloadProducts();
    }

    @Override
    public void onColorSelected(Color color) {
        Logger.debug("ProductsFilterFragment", "颜色变更为：" + color.getName());
        // Only the color changes; the category, keyword and sort stay as they were.
        colorId = color.getId();

        reloadProducts();
    }

    /**
     * The query fields are copied into the request before refresh(), so the first page uses the
     * new filters. It loads even while a request is in flight: the request drops the reply of the
     * old query.
     */
    private void reloadProducts() {
        // 触发刷新
        pullToRefreshGrid.setRefreshing();

        // 检索过滤变成
        if (mode == ColorSource.CATEGORY || mode == ColorSource.JUMP) {
            request.setShopQuery(categoryId, subCategoryId, colorId, sortType);
        } else {
            request.setKeywordQuery(keyword, colorId, sortType);
        }

        // Clearing loading makes refresh() issue a new first-page request even if an older one has
        // not answered yet.
        loading = false;
        refresh();
    }
}
