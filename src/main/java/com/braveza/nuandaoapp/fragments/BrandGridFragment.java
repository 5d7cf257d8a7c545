/*
 * A brand list screen that pages data from a BrandListProtocol into two structures: a flat brands
 * list and groups of pages keyed by the first brand's initial, held in the adapter's brandGroups.
 * Paging starts from a pull-down, a pull-up, or the list reaching its last row while idle. The
 * loading flag keeps these triggers from overlapping, and the refreshing flag tells the callback
 * to clear brands first. Row clicks and adapter messages (what == 2) both open
 * BrandDetailFragment: as a fragment added over tab content for CATEGORY entry, or through
 * MyFragmentActivity.startFragment with the JUMP flag for other entry modes.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.adapters.BrandAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.BrandListProtocol;
import com.braveza.nuandaoapp.pojo.BrandInfo;

import java.util.ArrayList;

public class BrandGridFragment extends BaseFragment {
	@SuppressWarnings("unused")
	private static final String TAG = BrandGridFragment.class.getSimpleName();
	
	/** 品牌入口模式 */
	ColorSource entryMode;
	PullToRefreshListView pullRefreshListView;
	private ListView listView;
	BrandAdapter brandGridAdapter;
	
	/** 品牌列表 */
	ArrayList<BrandInfo> brands;
	
	/** 品牌分组列表 */
    private ArrayList<ArrayList<BrandInfo>> brandGroups;
	
	/**
	 * The same loader instance serves all three triggers: restart() on pull-down and execute() for
	 * later pages.
	 */
	BrandListProtocol brandListLoader;
	
	/** 刷新标识 */
	boolean refreshing;
	
	/** 是否正在加载 */
	boolean loading;

	/**
	 * 传入参数: "flag" - 入口类型
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		entryMode = (ColorSource) args.getSerializable("flag");
		brands = new ArrayList<BrandInfo>();
		
		brandListLoader = new BrandListProtocol(new BaseProtocol.ProtocolCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				// A null page is allowed: nothing is appended, and only the adapter refresh runs.
				ArrayList<BrandInfo> list = (ArrayList<BrandInfo>) data;
				if (pullRefreshListView != null) {
					pullRefreshListView.onRefreshComplete();
				}
				loading = false;
				if (!destroyed) {
					if (refreshing) {
						brands.clear();
					}
					if (list != null) {
						brands.addAll(list);
					}
					
					// A whole page is grouped by its first brand's initial. If the last group
					// starts with "A" and the new page starts with "A", the page is merged into
					// that group; if it starts with "B", the page list itself becomes a new group.
					if (list != null && list.size() > 0) {
	                    String initial = list.get(0).getInitial();
	                    if (brandGridAdapter.brandGroups.size() == 0) {
	                        ArrayList<ArrayList<BrandInfo>> groupList = new ArrayList<ArrayList<BrandInfo>>();
	                        groupList.add(list);
	                        brandGridAdapter.brandGroups.addAll(groupList);
	                    } else {
	                        ArrayList<BrandInfo> last = brandGridAdapter.brandGroups
	                                .get(brandGridAdapter.brandGroups.size() - 1);
	                        if (last.get(0).getInitial().equals(initial)) {
	                            last.addAll(list);
	                        } else {
	                            ArrayList<ArrayList<BrandInfo>> groupList = new ArrayList<ArrayList<BrandInfo>>();
	                            groupList.add(list);
	                            brandGridAdapter.brandGroups.addAll(groupList);
	                        }
	                    }
	                }
					if (brandGridAdapter != null) {
						brandGridAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onError(String message) {
				if (pullRefreshListView != null) {
					pullRefreshListView.onRefreshComplete();
				}
				loading = false;
				if (destroyed) {
				}
			}
		});
	}
	
	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_brandlist, null);
		
		// 标题条
		setupTitleBar(view, R.string.brand_list);
		
		// The view id "listView" refers to the pull-to-refresh wrapper, and the real ListView is
		// taken from getRefreshableView below.
		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);		
		pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView = pullRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setBackgroundColor(getResources().getColor(R.color.main_bg));
		listView.setSelector(R.drawable.list_view_bg);
		listView.setFadingEdgeLength(0);
		
		brandGroups = new ArrayList<ArrayList<BrandInfo>>();
		// resultHandler goes to the adapter, so item taps inside grouped rows reach handleMessage
		// as what == 2 with the BrandInfo in obj.
		brandGridAdapter = new BrandAdapter(getActivity(), brandGroups, resultHandler);
		listView.setAdapter(brandGridAdapter);
		
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
                    // Only when scrolling stops with the final row visible does a next-page
                    // request start; refreshing is cleared so the page is appended.
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        if (!loading) {
                            refreshing = false;
                            loading = true;
                            brandListLoader.execute();
                        }
                    }
				}
			}});

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View itemView,
					int position, long id) {
				// The click position indexes the flat brands list, not brandGroups.
				BrandInfo brandInfo = brands.get(position);

				// CATEGORY mode stacks the detail fragment over android.R.id.tabcontent in this
				// activity; the detail fragment's back button removes it again for that same flag.
				if (ColorSource.CATEGORY == entryMode) {
					BrandDetailFragment brandDetailFragment = new BrandDetailFragment();
					
					Bundle b = new Bundle();
					b.putSerializable("flag", ColorSource.CATEGORY);
					b.putParcelable("data", brandInfo);
					brandDetailFragment.setArguments(b);
					
					getActivity()
					.getSupportFragmentManager()
							.beginTransaction()
							.add(android.R.id.tabcontent,
									brandDetailFragment,
									"BrandDetailFragment").commit();
				} else {
					Bundle brandInfoBundle = new Bundle();
					brandInfoBundle.putSerializable("flag", ColorSource.JUMP);
					brandInfoBundle.putParcelable("data", brandInfo);
					MyFragmentActivity.startFragment(getActivity(),
							BrandDetailFragment.class, brandInfoBundle);
				}
			}});
		
		pullRefreshListView.setOnRefreshListener(refreshListener);
		
		// Entering the refreshing state 100 ms after the view is posted starts the first load
		// without a user pull.
		pullRefreshListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 自动刷新一次
				pullRefreshListView.setRefreshing();
			}
		}, 100);
		

		return view;
	}
	
	@Override
	protected int getLeftButtonIcon() {
	    return R.drawable.back;
	}
	
	@Override
	protected View.OnClickListener getLeftButtonListener() {
		return new OnClickListener() {
			public void onClick(View view) {				
				// The fragment is removed with slide animations; in modes other than CATEGORY, the
				// hosting activity is then finished as well.
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.enter_from_left,
								R.anim.exit_to_right).remove(BrandGridFragment.this)
						.commit();
				
				if (ColorSource.CATEGORY == entryMode) {
					getActivity().getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.enter_from_left,
									R.anim.exit_to_right).remove(BrandGridFragment.this).commit();
				} else {
					getActivity().finish();
				}
			}};
	}
	
	/**
	 * 刷新监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Both group lists are cleared before restart(), so the first page after a reload
			// begins a new group set, instead of merging into the last initial from before.
			if (!loading) {
				refreshing = true;
				loading = true;
				brandGroups.clear();
				brandGridAdapter.brandGroups.clear();
				brandListLoader.restart();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up takes the same path as the scroll-to-bottom trigger: append mode, guarded by
			// loading.
			if (!loading) {
				refreshing = false;
				loading = true;
				brandListLoader.execute();
			}
		}
	};
	
	/**
	 * 处理品牌点击消息的Handler
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what == 2 is handled; it repeats the row-click navigation with the BrandInfo
			// carried in msg.obj.
			case 2:
				BrandInfo brandInfo = (BrandInfo)msg.obj;
				if (ColorSource.CATEGORY == entryMode) {
					BrandDetailFragment brandDetailFragment = new BrandDetailFragment();
					
					Bundle b = new Bundle();
					b.putSerializable("flag", ColorSource.CATEGORY);
					b.putParcelable("data", brandInfo);
					brandDetailFragment.setArguments(b);
					
					getActivity()
					.getSupportFragmentManager()
							.beginTransaction()
							.add(android.R.id.tabcontent,
									brandDetailFragment,
									"BrandDetailFragment").commit();
				} else {
					Bundle brandInfoBundle = new Bundle();
					brandInfoBundle.putSerializable("flag", ColorSource.JUMP);
					brandInfoBundle.putParcelable("data", brandInfo);
					MyFragmentActivity.startFragment(getActivity(),
							BrandDetailFragment.class, brandInfoBundle);
				}
				break;
			default:
				break;
			}
		};
	};
}
