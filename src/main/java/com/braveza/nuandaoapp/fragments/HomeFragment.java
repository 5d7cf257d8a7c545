/*
 * Builds the home screen of flash sales: a pull-to-refresh list whose header holds an ad pager and
 * up to four banners, above rows that merge snap-up items with paged sale lists. createView builds
 * and wires everything once, starts the ad request and then triggers an automatic pull-down
 * refresh. A pull-down runs topListLoader and a reset listLoader together, and their callbacks
 * share the sales list and the loading and loadingMore flags so that the pair counts as one
 * refresh. A pull-up or a scroll to the bottom runs only listLoader to append the next page, and
 * finishLoading ends each round and decides which pull directions stay enabled.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.adapters.SaleListAdapter;
import com.braveza.nuandaoapp.fragments.components.AdFlashViewPager;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.network.BaseProtocol.ProtocolCallback;
import com.braveza.nuandaoapp.request.HomeAdProtocol;
import com.braveza.nuandaoapp.request.SalesProtocol;
import com.braveza.nuandaoapp.request.SnapUpProtocol;
import com.braveza.nuandaoapp.pojo.HomeAdData;
import com.braveza.nuandaoapp.pojo.HomeAdModel;
import com.braveza.nuandaoapp.pojo.Sale;
import com.braveza.nuandaoapp.pojo.SnapUp;
import com.braveza.nuandaoapp.util.Logger;

import java.util.ArrayList;

/**
 * 闪购Fragment
 */
public class HomeFragment extends BaseFragment implements OnClickListener {

    static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Cached across createView calls, so the view hierarchy, adapter, listeners and ad request are
     * set up only once per fragment instance.
     */
    private View rootView;
    /**
     * 分类按钮
     */
    private ImageView classifyButton;
    /**
     * 购物车按钮
     */
    private ImageView cartButton;
    /**
     * 顶部搜索EditText
     */
    private EditText searchEdit;
    /**
     * 显示下部分各个闪购列表
     */
    private PullToRefreshListView pullRefreshList;
    private ListView listView;

    private BaseAdapter adapter;
    private View headerView;
    /**
     * Backing list handed to SaleListAdapter; the loader callbacks change it under its own lock
     * and then notify the adapter.
     */
    private ArrayList<Sale> sales = new ArrayList<Sale>();
    /**
     * 购物车数量
     */
    private TextView cartCountView;

    @Override
    public final View createView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            headerView = inflater.inflate(R.layout.layout_homelist_header, null);
            // The holder must exist before adLoader executes, because the ad callback binds into
            // headerHolder.
            headerHolder = new BannerHeader(headerView);
            classifyButton = (ImageView) rootView.findViewById(R.id.classify);
            cartButton = (ImageView) rootView.findViewById(R.id.cart);
            cartCountView = (TextView) rootView.findViewById(R.id.product_number_update);
            searchEdit = (EditText) rootView.findViewById(R.id.edittext);
            pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.listView);
            pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH); //上拉刷新下拉刷新都可用
            // Header, adapter and listeners go on the inner ListView, not on the pull-to-refresh
            // wrapper.
            listView = pullRefreshList.getRefreshableView();
            /**
             * add广告栏
             */
            listView.addHeaderView(headerView);
            listView.setDividerHeight(0);
            listView.setBackgroundColor(getResources().getColor(R.color.main_bg));
            listView.setSelector(R.drawable.list_view_bg);
            listView.setFadingEdgeLength(0);
            adapter = new SaleListAdapter(getActivity(), sales);
            // The adapter shares the sales instance, so clearing or adding into sales is what the
            // list shows after notifyDataSetChanged.
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                public final void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires once scrolling stops with the last row visible; totalItemCount
                    // includes the header row, so with a header and 10 sales the count is 11 and
                    // the check is position 10.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == totalItemCount - 1) {
                        Logger.debug(TAG, "load more");
                        // Returns while any refresh or page load is pending; loading is cleared
                        // only in finishLoading.
                        if (loading)
                            return;
                        loading = true;
                        loadingMore = true;
                        listLoader.execute();
                    }
                }

                // Last total reported by onScroll, kept because onScrollStateChanged receives no
                // item count.
                int totalItemCount;

                public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    this.totalItemCount = totalItemCount;
                }

            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter seen here wraps SaleListAdapter together with the header, so
                    // position 0 maps to the header view, whose item data is null.
                    Sale sale = (Sale) parent.getAdapter().getItem(position);
                    // 列表头部没有对应的闪购
                    if (sale == null)
                        return;
                    // A snap-up without a product list opens product detail by its id; every other
                    // sale opens SaleProductsFragment with the whole sale as its argument, added
                    // over the tab content under the tag "sale_product".
                    if (sale.getProducts() == null && sale instanceof SnapUp) {
                        MyFragmentActivity.openDetail(getActivity(), sale.getId());
                    } else {
                        SaleProductsFragment fragment = new SaleProductsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("sale", sale);
                        fragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, fragment, "sale_product")
                                .commit();
                    }
                }
            });
            /**
             * 广告栏
             */
            adLoader = new HomeAdProtocol(new BaseProtocol.ProtocolCallback<HomeAdData>() {

                @Override
                public void onSuccess(HomeAdData response) {
                    // Returns once the fragment's destroyed flag is set, so no header views are
                    // touched after that.
                    if (destroyed)
                        return;
                    // headerHolder is read into a local and null-checked before binding, and a
                    // null response binds nothing.
                    BannerHeader holder = headerHolder;
                    if (holder != null && response != null) {
                        holder.bindAds(response);
                    }
                }

                @Override
                public void onError(String error) {
                    // The header stays hidden; loadingMore belongs to the sale lists alone.
                }
            });
            // Runs only on the first createView, independent of the sale-list loaders and flags.
            adLoader.execute();

            /**
             * 分页——闪购List
             */
            pullRefreshList.setOnRefreshListener(refreshListener);
            // After 100 ms, setRefreshing shows the indicator and calls refreshListener's
            // pull-down handler, which performs the first full load.
            pullRefreshList.postDelayed(new Runnable() {

                public void run() {
                    pullRefreshList.setRefreshing();
                }
            }, 100);

            /**
             * 设置ClickListener
             */
            classifyButton.setOnClickListener(this);
            cartButton.setOnClickListener(this);
            searchEdit.setOnClickListener(this);
        }
        // Because rootView is reused, it may still be attached to an earlier container; detaching
        // it avoids the IllegalStateException thrown when adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * True from the start of a request round until finishLoading; all three load entry points
     * return early while it is set.
     */
    boolean loading;

    /**
     * Hides the refresh indicator and keeps both pull directions only while listLoader reports a
     * next page; otherwise only pull-down stays enabled. The mode is left unchanged when
     * listLoader is null.
     */
    final void finishLoading() {
        PullToRefreshListView listView = pullRefreshList;
        if (listView != null) {
            listView.onRefreshComplete();
            SalesProtocol loader = listLoader;
            if (loader != null) {
                if (loader.hasNextPage()) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
        loading = false;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG, "refresh");
            if (loading)
                return;
            // False marks a full refresh, so the first of the two responses clears sales and the
            // second one ends the round.
            loadingMore = false;
            loading = true;

            topListLoader.execute();
            // reset is called before execute only on pull-down, never on a load-more.
            listLoader.reset();
            listLoader.execute();
        }

        // Same path as the scroll listener: only listLoader runs, and loadingMore true makes its
        // single callback end the round.
        public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG, "load more");
            if (loading)
                return;
            loading = true;
            loadingMore = true;
            listLoader.execute();
        }
    };

    private BaseProtocol<HomeAdData> adLoader;
    /**
     * Holds the header's views; bindAds fills them from HomeAdData and bannerClickListener routes
     * clicks by each banner's tag.
     */
    final class BannerHeader {
        private AdFlashViewPager flashPager;
        private View bannerLayout;
        private ImageView bannerOne, bannerTwo, bannerThree, bannerFour;
        private View headerLayout;

        public BannerHeader(View headerView) {
            flashPager = (AdFlashViewPager)headerView.findViewById(R.id.gallery);
            int widthPixels = BraveZaApp.getInstance().displayMetrics.widthPixels;
            // Gives the pager a 820:440 width-to-height ratio using integer math; a
            // 1080-pixel-wide screen gets 1080*440/820 = 579 pixels of height.
            flashPager.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, widthPixels * 440 / 820));
            bannerLayout = headerView.findViewById(R.id.banner_layout);
            bannerOne = (ImageView) headerView.findViewById(R.id.banner_one);
            bannerTwo = (ImageView) headerView.findViewById(R.id.banner_two);
            bannerThree = (ImageView) headerView.findViewById(R.id.banner_three);
            bannerFour = (ImageView) headerView.findViewById(R.id.banner_four);
            bannerOne.setOnClickListener(bannerClickListener);
            bannerTwo.setOnClickListener(bannerClickListener);
            bannerThree.setOnClickListener(bannerClickListener);
            bannerFour.setOnClickListener(bannerClickListener);
            headerLayout = headerView.findViewById(R.id.homelist_header_layout);
        }

        /**
         * Each of the four banner slots is filled only when the list is long enough and that
         * entry's image is non-empty, storing the model as the view's tag; entries beyond four are
         * ignored. An empty flash list hides the pager, an empty banner list hides the banner row,
         * and the header layout is made visible in every case.
         */
        public final void bindAds(HomeAdData data) {
            ArrayList<HomeAdModel> flashList = data.getFlashList();
            if (!flashList.isEmpty()) {
                flashPager.setAds(flashList);
            } else {
                flashPager.setVisibility(View.GONE);
            }
            // The same local is reused for the banner list.
            flashList = data.getBannerList();
            if (!flashList.isEmpty()) {
                if (!TextUtils.isEmpty(flashList.get(0).getImg())) {
                    bannerOne.setTag(flashList.get(0));
                    BraveZaApp.getInstance().finalBitmap.display(bannerOne, flashList.get(0).getImg());
                }
                if(flashList.size() > 1 && !TextUtils.isEmpty(flashList.get(1).getImg())) {
                    bannerTwo.setTag(flashList.get(1));
                    BraveZaApp.getInstance().finalBitmap.display(bannerTwo, flashList.get(1).getImg());
                }
                if(flashList.size() > 2 && !TextUtils.isEmpty(flashList.get(2).getImg())) {
                    bannerThree.setTag(flashList.get(2));
                    BraveZaApp.getInstance().finalBitmap.display(bannerThree, flashList.get(2).getImg());
                }
                if(flashList.size() > 3 && !TextUtils.isEmpty(flashList.get(3).getImg())) {
                    bannerFour.setTag(flashList.get(3));
                    BraveZaApp.getInstance().finalBitmap.display(bannerFour, flashList.get(3).getImg());
                }
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
            headerLayout.setVisibility(View.VISIBLE);
        }

        private OnClickListener bannerClickListener = new OnClickListener() {
            public void onClick(View v) {
                // A slot that was never bound has no tag, so clicking it does nothing. Type 0
                // opens WebFragment with the link as its url and type -1, type 1 builds a minimal
                // Sale from title, link and end time, type 2 opens product detail, and any other
                // type is ignored.
                HomeAdModel model = (HomeAdModel) v.getTag();
                if(model != null ) {
                    switch(model.getType()) {
                        case 0: // 网页
                            Bundle b = new Bundle();
                            b.putString("url", model.getLink());
                            b.putInt("type", -1);
                            b.putString("title", model.getTitle());
                            MyFragmentActivity.startFragment(getActivity(), WebFragment.class, b);
                            getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            break;
                        case 1: // 闪购
                            SaleProductsFragment fragment = new SaleProductsFragment();
                            Bundle bundle = new Bundle();
                            Sale sale = new Sale();
                            sale.setName(model.getTitle());
                            sale.setTitle(model.getTitle());
                            // For types 1 and 2 the link must be a decimal integer, since
                            // Integer.parseInt throws NumberFormatException otherwise.
                            sale.setId(Integer.parseInt(model.getLink()));
                            sale.setEndAt(model.getEndat());
                            bundle.putParcelable("sale", sale);
                            fragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, fragment, "sale_product")
                            .commit();
                            break;
                        case 2: // 商品
                            MyFragmentActivity.openDetail(getActivity(), Integer.parseInt(model.getLink()));
                            break;
                    }
                }
            }
        };
    }

    BannerHeader headerHolder;

    /**
     * During a refresh, whichever of the two callbacks arrives first clears sales and only sets
     * loadingMore to true; the second sees true and calls finishLoading. For example, 3 snap-ups
     * arriving first clear the list, then 10 appended sales give 13 rows and end the round. An
     * error counts as one response the same way but leaves sales untouched.
     */
    SalesProtocol listLoader = new SalesProtocol(new ProtocolCallback<ArrayList<Sale>>() {

        public final void onSuccess(ArrayList<Sale> response) {
            if(destroyed) return;
            synchronized (sales) {
                if (!loadingMore) {
                    sales.clear();
                }
                sales.addAll(response);
                adapter.notifyDataSetChanged();
                if (loadingMore) {
                    finishLoading();
                } else {
                    loadingMore = true;
                }
            }
        }

        public final void onError(String error) {
            if(destroyed) return;
            if (loadingMore) {
                finishLoading();
            } else {
                loadingMore = true;
            }
        }
    });
    /**
     * Inserts at index 0, so snap-ups precede sales in either arrival order: if 10 sales came
     * first, the 3 snap-ups take rows 0 to 2 and the sales move to rows 3 to 12.
     */
    SnapUpProtocol topListLoader = new SnapUpProtocol(new ProtocolCallback<ArrayList<SnapUp>>() {

        public final void onSuccess(ArrayList<SnapUp> response) {
            if(destroyed) return;
            synchronized (sales) {
                if (!loadingMore) {
                    sales.clear();
                }
                sales.addAll(0, response);
                adapter.notifyDataSetChanged();
                if (loadingMore) {
                    finishLoading();
                } else {
                    loadingMore = true;
                }
            }
        }

        public final void onError(String error) {
            if(destroyed) return;
            if (loadingMore) {
                finishLoading();
            } else {
                loadingMore = true;
            }
        }
    });
    /**
     * False only between the start of a pull-down and its first response, so a lone listLoader
     * response on load-more ends the round at once.
     */
    boolean loadingMore;

    /**
     * 导航按钮跳转
     */
    @Override
    public void onClick(View v) {
        // Category gets the ColorSource.JUMP flag and a side transition, search slides in from the
        // top, and the cart uses the default transition.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.classify://分类
                bundle = new Bundle();
                bundle.putSerializable("flag", ColorSource.JUMP);
                MyFragmentActivity.startFragment(getActivity(), CategoryFragment.class, bundle);
                getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                break;
            case R.id.edittext://搜索
                MyFragmentActivity.startFragment(getActivity(), SearchFragment.class);
                getActivity().overridePendingTransition(R.anim.in_to_top, R.anim.to_static);
                break;
            case R.id.cart://购物车
                MyFragmentActivity.startFragment(getActivity(), CartFragment.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onCartQuantityChanged(int quantity) {
        super.onCartQuantityChanged(quantity);
        // The badge shows the count only when it is positive; zero or a negative value hides it.
        if (quantity > 0) {
            cartCountView.setText(quantity + "");
            cartCountView.setVisibility(View.VISIBLE);
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }
}
