/*
 * Shows promotion products in a two-column pull-to-refresh grid with default, price and popularity
 * sorting. The title bar has a category button and a cart button with a count badge. onCreate
 * builds a ProductFilterRequest around a PromotionCallback, and createView builds the grid and
 * starts the first load shortly afterwards. The fields products, adapter, loading, refreshing,
 * totalItemCount and request are shared with the callback and the scroll and item-click listeners,
 * and loading guards against overlapping requests. Sort clicks update the request and reload from
 * the first page.
 */
package com.braveza.nuandaoapp.fragments;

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
import com.braveza.nuandaoapp.pojo.SaleProduct;
import com.braveza.nuandaoapp.util.Logger;

import java.util.ArrayList;

/**
 * 促销页面
 */
public class PromotionFragment extends BaseFragment implements View.OnClickListener {

    private TextView priceFilterText;
    private ImageView priceFilterArrow;

    private Button defaultFilterButton;
    private Button popFilterButton;
    private LinearLayout priceFilterLayout;

    /**
     * Set in getRightButtonView; onCartQuantityChanged writes into it afterwards.
     */
    private TextView cartCountText;

    private GridView gridView;

    /**
     * 0 default, 1 and 2 the two price directions, 3 popularity, passed to setSpecialPriceSort.
     */
    private int sortType;
    private boolean priceDescending;

    /**
     * Last item count from onScroll; the scroll listener uses it to detect the end of the grid.
     */
    int totalItemCount;
    ArrayList<SaleProduct> products;

    BaseAdapter adapter;
    /**
     * loading blocks a new request while one is out. refreshing tells the callback to replace the
     * list instead of appending to it.
     */
    boolean refreshing, loading;

    ProductFilterRequest request;

    PullToRefreshGridView pullToRefreshGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sortType = 0;

        products = new ArrayList<SaleProduct>();
        request = new ProductFilterRequest(new PromotionCallback(this));
        // Only the sort is set here; nothing is fetched until the grid's first refresh.
        request.setSpecialPriceSort(sortType);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("PromotionFragment", "onResume");
    }

    @Override
    public View createView(LayoutInflater inflater) {

        // Reuses the product filter layout, so the same sort buttons and grid ids are found below.
        View layout = inflater.inflate(R.layout.fragment_product_filter, null);

        setupTitleBar(layout, R.string.nav_promotions);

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
        // BOTH lets pull-down reload the first page and pull-up fetch the next one.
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

        // The adapter shares the products list that the callback fills.
        adapter = new SaleProductAdapter(getActivity(), products);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new PromotionScrollListener(this));
        gridView.setOnItemClickListener(new PromotionItemClickListener(this));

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

    /** 刷新事件 */
    private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // refreshing false makes the callback append the next page; a pull while loading does
            // nothing.
            if (loading) return;

            refreshing = false;
            loading = true;
            request.execute();
        }
    };

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.classify;
    }

    @Override
    protected View.OnClickListener getLeftButtonListener() {
        // Opens CategoryFragment through MyFragmentActivity with ColorSource.JUMP under "flag",
        // then slides the transition in from the left.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("flag", ColorSource.JUMP);

                MyFragmentActivity.startFragment(getActivity(), CategoryFragment.class, bundle);
                getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        };
    }

    @Override
    protected View getRightButtonView() {
        // The count is read from MainActivity, so this fragment must be hosted there. A quantity
        // of 0 or less hides the badge; 3 shows "3".
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_cart, null);
        cartCountText = (TextView) view.findViewById(R.id.product_number_update);

        // 设置数目
        int quantity = ((MainActivity) getActivity()).getCartQuantity();
        if (quantity > 0) {
            cartCountText.setText(quantity + "");
            cartCountText.setVisibility(View.VISIBLE);
        } else {
            cartCountText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected View.OnClickListener getRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFragmentActivity.startFragment(getActivity(), CartFragment.class);
            }
        };
    }

    /**
     * Starts a first-page load unless one is already out; refreshing true makes the callback
     * replace the list.
     */
    private void refresh() {
        if (!loading) {
            refreshing = true;
            loading = true;
            request.loadFirstPage();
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
                    priceFilterArrow.setBackgroundResource(R.drawable.price_high);
                } else {
                    sortType = 1;
                    priceFilterArrow.setBackgroundResource(R.drawable.price_low);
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

        // 触发刷新
        pullToRefreshGrid.setRefreshing();

        // 过滤变成
        request.setSpecialPriceSort(sortType);

        // The new sort loads even while a load is in flight; the request drops the old sort's reply.
        loading = false;
        refresh();
    }

    @Override
    protected void onCartQuantityChanged(int n) {
        super.onCartQuantityChanged(n);
        if (n > 0) {
            cartCountText.setText(n + "");
            cartCountText.setVisibility(View.VISIBLE);
        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }
}
