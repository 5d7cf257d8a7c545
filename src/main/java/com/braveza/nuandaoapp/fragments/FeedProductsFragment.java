/*
 * Shows a two-column pull-to-refresh grid of feed products loaded through one FeedProtocol, with
 * title-bar buttons that open categories and the cart. The loading and refreshing flags are shared
 * by every trigger: reaching the end of the grid or pulling up calls execute() to append, and
 * pulling down calls reset() and marks the next result to replace the list. The protocol callback
 * stops the refresh indicator, clears loading and writes into the products list the adapter
 * displays. onCreate must run before createView, since products and feedLoader are created there.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.adapters.FeedProductAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.FeedProtocol;
import com.braveza.nuandaoapp.util.Logger;
import com.braveza.nuandaoapp.util.ToastUtil;
import com.braveza.nuandaoapp.pojo.FeedProduct;

import java.util.ArrayList;

public class FeedProductsFragment extends BaseFragment {
	private static final String TAG = FeedProductsFragment.class
			.getSimpleName();

	private View rootView;
	private TextView cartBadge;
	PullToRefreshGridView pullToRefreshGrid;
	private GridView gridView;
	BaseAdapter adapter;
	ArrayList<FeedProduct> products;
	FeedProtocol feedLoader;
	/**
	 * Latest count reported by onScroll, compared with the last visible position to tell when the
	 * grid is scrolled to its end.
	 */
	int totalItemCount;
	/**
	 * True while a request is outstanding; every trigger checks it so only one request runs at a
	 * time, and both callbacks clear it.
	 */
	boolean loading;
	/**
	 * Set by pull-down and cleared by scroll-to-end and pull-up, so onSuccess knows whether to
	 * replace the list or append to it.
	 */
	boolean refreshing;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		products = new ArrayList<FeedProduct>();
		feedLoader = new FeedProtocol(new BaseProtocol.ProtocolCallback<ArrayList<FeedProduct>>() {

			@Override
			public void onSuccess(ArrayList<FeedProduct> data) {
				// The indicator is stopped and loading cleared before the destroyed check, so the
				// flag is never left set after a late response.
				if (pullToRefreshGrid != null)
					pullToRefreshGrid.onRefreshComplete();
				loading = false;
				
				if (destroyed) {
					return;
				}
				
				// With 20 products shown, a pull-down result of 10 leaves 10; a following
				// scroll-to-end result of 10 then makes 20.
				if (refreshing) {
					products.clear();
				}
				
				products.addAll(data);
				
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				if (pullToRefreshGrid != null)
					pullToRefreshGrid.onRefreshComplete();
				loading = false;
				
				if (destroyed) {
					return;
				}
				ToastUtil.showToast(error);
			}
		});
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		// The view is built once and reused on later calls, which only detach it from its old
		// parent below.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_feeds, null);
			setupTitleBar(rootView, R.string.nav_like);

			pullToRefreshGrid = (PullToRefreshGridView) rootView.findViewById(R.id.gridView);
			pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
			gridView = pullToRefreshGrid.getRefreshableView();
			gridView.setNumColumns(2);
			
			int pad = BraveZaApp.getEightDpPx();
			gridView.setPadding(pad, pad, pad, pad);
			gridView.setBackgroundColor(getResources().getColor(R.color.main_bg));
			gridView.setSelector(R.drawable.list_view_bg);
			gridView.setHorizontalSpacing(BraveZaApp.getEightDpPx());
			gridView.setVerticalSpacing(BraveZaApp.dpToPx(8));
			gridView.setFadingEdgeLength(0);
			
			// The adapter is handed the products list that both callbacks change before calling
			// notifyDataSetChanged.
			adapter = new FeedProductAdapter(getActivity(), products);
			gridView.setAdapter(adapter);
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// With 20 items, loading starts only once scrolling stops with position 19,
					// the last item, visible.
					if (scrollState == SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == totalItemCount - 1) {
						if (!loading) {
							refreshing = false;
							loading = true;
							feedLoader.execute();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					FeedProductsFragment.this.totalItemCount = totalItemCount;
				}
			});

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Position is used directly as an index into products, so grid order must
					// match the list order.
					FeedProduct product = products.get(position);
					MyFragmentActivity.openDetail(getActivity(), product.getId());
				}
			});
			pullToRefreshGrid.setOnRefreshListener(refreshListener);
			
			// Puts the grid into its refreshing state shortly after the first build.
			pullToRefreshGrid.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					pullToRefreshGrid.setRefreshing();
				}
			}, 100);
		}

		// A view can have only one parent, so the cached view is removed from its old container
		// before being returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	// Pulling down reloads the list from the start, pulling up loads the next page
	private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
		
		@Override
		public final void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Pulls made while a request is running are ignored.
			if (!loading) {
				refreshing = true;
				loading = true;
				feedLoader.reset();
			}
		}
		
		@Override
		public final void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			if (!loading) {
				refreshing = false;
				loading = true;
				feedLoader.execute();
			}
		}
	};

	@Override
	public final void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
	}

	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.classify;
	}

	@Override
	protected final View.OnClickListener getLeftButtonListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putSerializable("flag", ColorSource.JUMP);
				MyFragmentActivity.startFragment(getActivity(), CategoryFragment.class, data);
				getActivity().overridePendingTransition(R.anim.enter_from_left,
						R.anim.exit_to_right);
			}
		};
	}

	@Override
	protected final View getRightButtonView() {
		View detailView = LayoutInflater.from(getActivity()).inflate(
				R.layout.content_cart, null);
		cartBadge = (TextView) detailView
				.findViewById(R.id.product_number_update);
		// Requires the host activity to be a MainActivity, otherwise the cast fails.
		int quantity = ((MainActivity) getActivity()).getCartQuantity();
		if (quantity > 0) {
			cartBadge.setText(quantity + "");
			cartBadge.setVisibility(View.VISIBLE);
		} else {
			cartBadge.setVisibility(View.GONE);
		}
		return detailView;
	}

	@Override
	protected final View.OnClickListener getRightButtonListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyFragmentActivity.startFragment(getActivity(), CartFragment.class);
			}
		};
	}
	
	@Override
	protected final void onCartQuantityChanged(int count) {
		super.onCartQuantityChanged(count);
		
		if (count > 0) {
			// cartBadge is only set in getRightButtonView, so this relies on that method having
			// run first; a count of zero or less hides it.
			cartBadge.setText(count + "");
			cartBadge.setVisibility(View.VISIBLE);
		} else {
			cartBadge.setVisibility(View.GONE);
		}
	}
}
