/*
 * Keeps a paged list of categories with a fixed brand entry as its last row. One CategoryProtocol
 * serves the first load, pull-down refresh and pull-up paging, and the loading flag lets only one
 * request run at a time. finishLoading clears that flag, ends the refresh animation and allows
 * pull-up only while the protocol reports another page. The mode read from the "flag" argument
 * decides whether a tapped row opens inside this screen or in a new MyFragmentActivity, and it is
 * passed on to the opened fragment.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.adapters.CategoryAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.Category;
import com.braveza.nuandaoapp.request.CategoryProtocol;
import com.braveza.nuandaoapp.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 分类：MainActivity的分类标签页（CATEGORY），或从其他页面打开的独立页面（JUMP）。分类逐页加载，最后一行固定是品牌入口。
 * 分类打开子分类，品牌入口打开品牌列表：CATEGORY模式下叠在标签内容上，否则各自打开新页面。
 */
public class CategoryFragment extends BaseFragment {

	/**
	 * Used when no "flag" argument is given; getLeftButtonIcon also checks it.
	 */
	private ColorSource mode = ColorSource.CATEGORY;
	private final ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * Built once per instance and compared by identity in open, so a server category with the same
	 * name is never taken for the brand entry.
	 */
	private Category brandEntry;
	private CategoryAdapter adapter;
	private PullToRefreshListView pullRefreshList;
	private CategoryProtocol loader;
	private boolean loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null && args.getSerializable("flag") != null) {
			mode = (ColorSource) args.getSerializable("flag");
		}
		brandEntry = new Category();
		brandEntry.setName(getString(R.string.brand_list));
		// Added before any load, so categories is never empty and the insert index size() - 1 in
		// onSuccess is at least 0.
		categories.add(brandEntry);
		// Created once and reused by every load; its callback uses adapter, which createView
		// assigns before any execute call.
		loader = new CategoryProtocol(new BaseProtocol.ProtocolCallback<ArrayList<Category>>() {
			@Override
			public void onSuccess(ArrayList<Category> result) {
				// New categories go before the brand entry, which stays last.
				categories.addAll(categories.size() - 1, result);
				adapter.notifyDataSetChanged();
				finishLoading();
			}

			@Override
			public void onError(String message) {
				finishLoading();
				ToastUtil.showToast(message);
			}
		});
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_category, null);
		setupTitleBar(view, R.string.nav_category);
		pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.listView);
		// Starts with pull-down only; finishLoading adds pull-up once a next page exists.
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView listView = pullRefreshList.getRefreshableView();
		adapter = new CategoryAdapter(getActivity(), categories);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A null item at this position opens nothing.
				Category category = (Category) parent.getItemAtPosition(position);
				if (category != null) {
					open(category);
				}
			}
		});
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ignored while a load is running, so two replies can't both insert into the list.
				if (!loading) {
					loading = true;
					// Cuts the list back to just the brand entry before refetching, so onSuccess
					// again inserts before it.
					categories.clear();
					categories.add(brandEntry);
					loader.reset();
					loader.execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					loading = true;
					loader.execute();
				}
			}
		});
		// A list holding only the brand entry means nothing has loaded yet; when the view is
		// recreated with categories already kept, no reload runs.
		if (categories.size() == 1) {
			loading = true;
			loader.execute();
		}
		return view;
	}

	private void finishLoading() {
		loading = false;
		if (pullRefreshList != null) {
			pullRefreshList.onRefreshComplete();
			// Recomputed after every load, success or error, so pull-up paging is offered only
			// while hasNextPage is true.
			pullRefreshList.setMode(loader.hasNextPage() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void open(Category category) {
		// Example: tapping the brand entry makes a BrandGridFragment; any other row makes a
		// SubCategoryFragment.
		BaseFragment fragment = category == brandEntry ? new BrandGridFragment() : new SubCategoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("flag", mode);
		args.putParcelable("data", category);
		// In CATEGORY mode both kinds are added inside this screen under the tag
		// "SubCategoryFragment". Otherwise only the class and args go to a new activity, and the
		// instance made above is dropped.
		if (mode == ColorSource.CATEGORY) {
			fragment.setArguments(args);
			addFragment(fragment, "SubCategoryFragment");
		} else {
			MyFragmentActivity.startFragment(getActivity(), fragment.getClass(), args);
		}
	}

	@Override
	protected int getLeftButtonIcon() {
		// Returns 0 instead of an icon in CATEGORY mode; other modes get the back icon.
		return mode == ColorSource.CATEGORY ? 0 : R.drawable.back;
	}
}
