/*
 * A brand's detail page: a header with the brand's icon, name and description, two identical sort
 * bars, and a two-column product grid inside a pull-to-refresh scroll view. Product pages come
 * from a BrandDetailProtocol whose callback appends to or replaces the shared products list and
 * notifies the adapter. The refreshing and loading flags pass state between the pull handlers and
 * that callback: refreshing decides replace versus append, and loading keeps a second request from
 * starting. Touch events and a polling Handler keep checking the scroll offset, and
 * updateSuspendBar uses it to show either the inline sort bar or the pinned copy.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.adapters.SaleProductAdapter;
import com.braveza.nuandaoapp.fragments.components.SaleProductGridView;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.BrandDetailProtocol;
import com.braveza.nuandaoapp.pojo.BrandInfo;
import com.braveza.nuandaoapp.pojo.DetailBrand;
import com.braveza.nuandaoapp.pojo.SaleProduct;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;

public class BrandDetailFragment extends BaseFragment implements OnClickListener {
	LinearLayout brandInfoLayout;
	private ImageView brandIconView;
	private TextView brandNameView;
	TextView brandDescView;
	
	private LinearLayout filterLayout;
	private Button shelfTimeFilterButton, popFilterButton, priceFilterButton;	// 商品筛选按钮:上架、热销、价格
	private LinearLayout suspendLayout;
	private Button suspendPopButton, suspendShelfTimeButton, suspendPriceButton;	// 悬停的商品筛选按钮:上架、热销、价格
	
	private SaleProductGridView productGridView;
	ScrollView scrollView;
	private View emptyView;
	PullToRefreshScrollView pullRefreshScrollView;
	
	private BrandInfo brandInfo;
	
	/* 品牌商品列表 */
	ArrayList<SaleProduct> products;
	
	BaseAdapter productAdapter;
	
	private BrandDetailProtocol brandProductLoader;
	
	/**
	 * Sort code passed to the loader through setFilter: 1 for the hot-sale buttons (the default),
	 * 0 for shelf time, 2 for price.
	 */
	private int sortType;
	
	/** 刷新标识 */
	boolean refreshing;
	
	/** 是否正在加载 */
	boolean loading;
	
	/** 是否已自动滚动一次 */
	boolean hasAutoScrolled = false;
	
	/** 品牌详情入口类型 */
	private ColorSource entryMode;
	
	/**
	 * 传入参数: "flag" - 入口类型, "data" - 品牌信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Both arguments are required: brandInfo is dereferenced right away in setFilter and again
		// in createView, so a missing "data" entry fails here.
		entryMode = (ColorSource) args.getSerializable("flag");
		brandInfo = args.getParcelable("data");
		sortType = 1;	// 默认为热销排序
		
		products = new ArrayList<SaleProduct>();
		brandProductLoader = new BrandDetailProtocol(
				new BaseProtocol.ProtocolCallback() {
					
					@Override
					public void onSuccess(Object data) {
						// The whole result is read as a DetailBrand; the product list is assumed
						// non-null because it is queried without a check.
						DetailBrand detailBrand = (DetailBrand) data;
						
						if (pullRefreshScrollView != null) {
							pullRefreshScrollView.onRefreshComplete();
						}
						loading = false;
						
						// A toast is shown only when the result has neither brand info nor
						// products; products alone still reveal the header.
						if (detailBrand.getBrandInfo() == null && detailBrand.getProductList().isEmpty()) {
							ToastUtil.showToast("该品牌暂无信息");
						} else {
							brandInfoLayout.setVisibility(View.VISIBLE);
							if (detailBrand.getBrandInfo() != null) {
								brandDescView.setText(detailBrand.getBrandInfo().getDesc());
							}
							
							if (!destroyed) {
								// A pull-down or re-sort sets refreshing, so that page replaces
								// the list; a pull-up leaves it false and the page is appended.
								if (refreshing) {
									products.clear();
								}
								products.addAll(detailBrand.getProductList());
								if (productAdapter != null) {
									productAdapter.notifyDataSetChanged();
								}
								
								// scroll down slightly once
								if (!hasAutoScrolled) {
									scrollView.smoothScrollTo(0, 20);
									hasAutoScrolled = true;
								}
							}
						}
					}
					
					@Override
					public void onError(String message) {
						// Errors also end the refresh animation and clear loading; otherwise every
						// later pull would be ignored.
						if (pullRefreshScrollView != null) {
							pullRefreshScrollView.onRefreshComplete();
						}
						loading = false;
						
						if (destroyed) {
						}
					}
				});
		
		// The filter is set before the first load so that the initial auto refresh uses brand id
		// and sortType 1.
		brandProductLoader.setFilter(brandInfo.getId(), sortType);
	}
	
	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_brand_detail, null);
		
		setupTitleBar(view, brandInfo.getBrandname());
		
		pullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		// BOTH turns on pull-down (reload from the first page) and pull-up (next page), which are
		// handled by refreshListener.
		pullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		brandInfoLayout = (LinearLayout) view.findViewById(R.id.brand_info_layout);
		brandIconView = (ImageView) view.findViewById(R.id.brand_icon_imageview);
		brandNameView = (TextView) view.findViewById(R.id.brand_name_textview);
		brandDescView = (TextView) view.findViewById(R.id.brand_desc_textview);
		
		// Only the icon is loaded asynchronously through the app's bitmap loader; the name is set
		// right away from the arguments.
		BraveZaApp.getInstance().finalBitmap.display(brandIconView, brandInfo.getImg());
		
		brandNameView.setText(brandInfo.getBrandname());
		
		// 商品筛选工具栏
		filterLayout = (LinearLayout) view.findViewById(R.id.brand_filter_layout);
		shelfTimeFilterButton = (Button) view.findViewById(R.id.btn_shelftime_filter);
		popFilterButton = (Button) view.findViewById(R.id.btn_pop_filter);
		priceFilterButton = (Button) view.findViewById(R.id.btn_price_filter);
		
		// 悬停的筛选工具栏
		suspendLayout = (LinearLayout) view.findViewById(R.id.brand_suspend_layout);
		suspendPopButton = (Button) view.findViewById(R.id.brand_suspend_pop);
		suspendShelfTimeButton = (Button) view.findViewById(R.id.brand_suspend_shelftime);
		suspendPriceButton = (Button) view.findViewById(R.id.brand_suspend_price);
		
		shelfTimeFilterButton.setOnClickListener(this);
		popFilterButton.setOnClickListener(this);
		priceFilterButton.setOnClickListener(this);
		
		suspendPopButton.setOnClickListener(this);
		suspendShelfTimeButton.setOnClickListener(this);
		suspendPriceButton.setOnClickListener(this);
		
		// 商品列表网格
		productGridView = (SaleProductGridView) view.findViewById(R.id.brand_products_gridview);
		emptyView = view.findViewById(R.id.empty);
		// The grid's padding, horizontal spacing and vertical spacing all use the same 8 dp value.
		productGridView.setNumColumns(2);
		int margin = BraveZaApp.getEightDpPx();
		productGridView.setPadding(margin, margin, margin, margin);
		productGridView.setBackgroundColor(getResources().getColor(R.color.main_bg));
		productGridView.setSelector(R.drawable.list_view_bg);
		productGridView.setHorizontalSpacing(BraveZaApp.getEightDpPx());
		productGridView.setVerticalSpacing(BraveZaApp.dpToPx(8));
		productGridView.setFadingEdgeLength(0);	// 去掉滚动时的上下黑边
		
		productAdapter = new SaleProductAdapter(getActivity(), products);
		productGridView.setAdapter(productAdapter);
		
		productGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The position is looked up in products, the same list the adapter was built from;
				// only the product id is passed on to the detail screen.
				final SaleProduct saleProduct = products.get(position);
				MyFragmentActivity.openDetail(getActivity(), saleProduct.getId());
			}
			
		});
		
		pullRefreshScrollView.setOnRefreshListener(refreshListener);
		
		// The refreshing state is entered 100 ms after creation, once the view has been posted, so
		// the first load starts without a user pull.
		pullRefreshScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 自动刷新一次
				pullRefreshScrollView.setRefreshing();
			}
		}, 100);
		
		scrollView = pullRefreshScrollView.getRefreshableView();
		// The listener goes on the inner ScrollView, so the offsets read later are that view's own
		// scroll positions.
		scrollView.setOnTouchListener(scrollTouchListener);

		return view;
	}
	
	/**
	 * The bar is updated on every touch event, but a fling keeps moving after the finger lifts, so
	 * ACTION_UP starts 5 ms polling through mHandler.
	 */
	OnTouchListener scrollTouchListener = new OnTouchListener() {
		
		/**
		 * 记录上一次滚动的位置
		 */
	    private int lastScrollY;
	    
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			lastScrollY = scrollView.getScrollY();
			updateSuspendBar(lastScrollY);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// 手指抬起后继续跟踪滚动位置,直到停止
				mHandler.sendMessageDelayed(mHandler.obtainMessage(), 5);
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the ScrollView still scrolls
			// normally.
			return false;
		}
		
		private Handler mHandler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		            int scrollY = scrollView.getScrollY();
		            // Polling continues only while the offset changes between two 5 ms reads. For
		            // example, reads of 400 and then 430 schedule another read, while 430 followed
		            // by 430 stops the loop after one last bar update.
		            if (lastScrollY != scrollY) {
		                lastScrollY = scrollY;
		                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 5);
		            }
		            updateSuspendBar(lastScrollY);
		        }
		    };
	};
	
	/**
	 * 滚动到一定位置时,悬停筛选工具条
	 * 
	 * @param scrollY
	 */
	private void updateSuspendBar(int scrollY) {
		// Once the scroll offset reaches the inline bar's top, that bar is scrolled off, so the
		// pinned copy is shown instead. With top 300: offset 320 shows the pinned bar, and offset
		// 100 falls to the else branch and restores the inline bar.
		if (scrollY >= filterLayout.getTop()) {	// 顶部筛选工具条已经完全不可视,只显示悬浮筛选工具条
			filterLayout.setVisibility(View.INVISIBLE);
			suspendLayout.setVisibility(View.VISIBLE);
		} else if (scrollY <= filterLayout.getTop() + filterLayout.getHeight()) { // 顶部筛选工具条已经完全可视,那么隐藏悬浮的筛选工具条
			filterLayout.setVisibility(View.VISIBLE);
			suspendLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}
	
	@Override
	protected View.OnClickListener getLeftButtonListener() {
		return new OnClickListener() {
			public void onClick(View view) {
				// CATEGORY entries were added as a fragment over tab content, so back removes this
				// fragment with slide animations; every other entry mode finishes the hosting
				// activity.
				if (ColorSource.CATEGORY == entryMode) {
					getActivity().getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.enter_from_left,
									R.anim.exit_to_right).remove(BrandDetailFragment.this).commit();
				} else {
					getActivity().finish();
				}
			}};
	}
	/**
	 * 刷新监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			reloadFirstPage();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pull-up is ignored while any load is running; clearing refreshing makes the callback
			// append the next page.
			if (!loading) {
				refreshing = false;
				loading = true;
				brandProductLoader.execute();
			}
		}
	};
	
	/**
	 * 下拉刷新,加载第一页
	 */
	private void reloadFirstPage() {		
		// This is guarded by loading like pull-up; it marks the next result as a replacement,
		// calls the loader's reset and hides the empty view.
		if (!loading) {
			refreshing = true;
			loading = true;
			brandProductLoader.reset();
			emptyView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 商品筛选按钮
	 */
	@Override
	public void onClick(View view) {
		// Each inline button and its pinned twin share a case and get the same styling, so the two
		// bars always show the same selected sort.
		switch (view.getId()) {
		case R.id.btn_pop_filter:
		case R.id.brand_suspend_pop:
			sortType = 1;
			popFilterButton.setBackgroundResource(R.drawable.left_borde_rounded);
			popFilterButton.setTextColor(getResources().getColor(R.color.white));
			suspendPopButton.setBackgroundResource(R.drawable.left_borde_rounded);
			suspendPopButton.setTextColor(getResources().getColor(R.color.white));
			shelfTimeFilterButton.setBackgroundResource(R.drawable.center_borde_rounded_stroke);
			shelfTimeFilterButton.setTextColor(getResources().getColor(R.color.theme_color));
			suspendShelfTimeButton.setBackgroundResource(R.drawable.center_borde_rounded_stroke);
			suspendShelfTimeButton.setTextColor(getResources().getColor(R.color.theme_color));
			priceFilterButton.setBackgroundResource(R.drawable.right_borde_rounded_stroke);
			priceFilterButton.setTextColor(getResources().getColor(R.color.theme_color));
			suspendPriceButton.setBackgroundResource(R.drawable.right_borde_rounded_stroke);
			suspendPriceButton.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		case R.id.btn_shelftime_filter:
		case R.id.brand_suspend_shelftime:
			sortType = 0;
			popFilterButton.setBackgroundResource(R.drawable.left_borde_rounded_stroke);
			popFilterButton.setTextColor(getResources().getColor(R.color.theme_color));
			suspendPopButton.setBackgroundResource(R.drawable.left_borde_rounded_stroke);
			suspendPopButton.setTextColor(getResources().getColor(R.color.theme_color));
			shelfTimeFilterButton.setBackgroundResource(R.color.theme_color);
			shelfTimeFilterButton.setTextColor(getResources().getColor(R.color.white));
			suspendShelfTimeButton.setBackgroundResource(R.color.theme_color);
			suspendShelfTimeButton.setTextColor(getResources().getColor(R.color.white));
			priceFilterButton.setBackgroundResource(R.drawable.right_borde_rounded_stroke);
			priceFilterButton.setTextColor(getResources().getColor(R.color.theme_color));
			suspendPriceButton.setBackgroundResource(R.drawable.right_borde_rounded_stroke);
			suspendPriceButton.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		case R.id.btn_price_filter:
		case R.id.brand_suspend_price:
			sortType = 2;
			popFilterButton.setBackgroundResource(R.drawable.left_borde_rounded_stroke);
			popFilterButton.setTextColor(getResources().getColor(R.color.theme_color));
			suspendPopButton.setBackgroundResource(R.drawable.left_borde_rounded_stroke);
			suspendPopButton.setTextColor(getResources().getColor(R.color.theme_color));
			shelfTimeFilterButton.setBackgroundResource(R.drawable.center_borde_rounded_stroke);
			shelfTimeFilterButton.setTextColor(getResources().getColor(R.color.theme_color));
			suspendShelfTimeButton.setBackgroundResource(R.drawable.center_borde_rounded_stroke);
			suspendShelfTimeButton.setTextColor(getResources().getColor(R.color.theme_color));
			priceFilterButton.setBackgroundResource(R.drawable.right_borde_rounded);
			priceFilterButton.setTextColor(getResources().getColor(R.color.white));
			suspendPriceButton.setBackgroundResource(R.drawable.right_borde_rounded);
			suspendPriceButton.setTextColor(getResources().getColor(R.color.white));
			break;
		}
		// The refresh header is shown before the filter changes; the load itself is begun by
		// reloadFirstPage below.
		pullRefreshScrollView.setRefreshing();
		
		brandProductLoader.setFilter(brandInfo.getId(), sortType);
		scrollView.smoothScrollTo(0, 20);
		// Passing 0 forces the inline-bar branch of updateSuspendBar, to match the scroll back
		// near the top.
		updateSuspendBar(0);
		// The new sort loads even while a load is in flight.
		loading = false;
		reloadFirstPage();
	}
	
}
