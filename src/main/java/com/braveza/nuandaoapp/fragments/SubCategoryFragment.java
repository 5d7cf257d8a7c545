/*
 * Lists the subcategories of a Category in a pull-to-refresh list with pulling turned off, and
 * opens ProductsFilterFragment when a row is tapped. The ColorSource mode decides how this
 * happens. In CATEGORY mode, the filter fragment is added over this one in the tab content
 * container, and back removes this fragment with a slide animation. In any other mode, a new
 * activity is started with ids and a name in a bundle, and back finishes the activity. The
 * category and mode come from the fragment arguments, or from the activity intent extras when the
 * arguments carry no category.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.adapters.SubCategoryAdapter;
import com.braveza.nuandaoapp.pojo.Category;
import com.braveza.nuandaoapp.pojo.SubCategory;

import java.util.ArrayList;

public class SubCategoryFragment extends BaseFragment {
	 private PullToRefreshListView pullRefreshList;
	 private ListView listView;
	 private BaseAdapter adapter;

	 ColorSource mode;
	 Category category;
	 /**
	  * Starts empty and is replaced by the category's own list only when the category came from
	  * the arguments.
	  */
	 ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		// Arguments must be set before onCreate runs: the bundle is used without a null check.
		category = (Category) bundle.getParcelable("data");
		
		if (category != null) {
			mode = (ColorSource) bundle.getSerializable("flag");
			subCategories = category.getSubCategoryList();
		} else {
			// Falls back to the host activity's intent extras; on this path the subcategory list
			// stays empty, so the list shows no rows.
			Bundle intentBundle = getActivity().getIntent().getExtras();
			mode = (ColorSource) intentBundle.getSerializable("flag");
			category = (Category) intentBundle.getParcelable("data");
		}
	}

	
	@Override
	public View createView(LayoutInflater inflater) {
		 View view = inflater.inflate(R.layout.fragment_subcategory, null);
		 // category must be non-null here, because its name becomes the title.
		 setupTitleBar(view, category.getName());
		 
		 pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.listView);
		 // Pulling is off; the wrapper is used only for its inner ListView.
		 pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

		 listView = pullRefreshList.getRefreshableView();
		 listView.setDividerHeight(0);
		 listView.setBackgroundColor(getResources().getColor(R.color.main_bg));
		 listView.setSelector(R.drawable.list_view_bg);
		 listView.setFadingEdgeLength(0);
		 
		 adapter = new SubCategoryAdapter(getActivity(), subCategories);
		 
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the header row the pull-to-refresh list places before the
				// data, so tap position 1 maps to index 0.
				SubCategory subcategory = subCategories.get(position - 1);
				
				// mode must be non-null here, because equals is called on it.
				if(mode.equals(ColorSource.CATEGORY)) {
					// The parent category id is copied onto the subcategory, so the filter
					// fragment gets both from the one parcel.
					subcategory.setCategoryId(category.getId());
					ProductsFilterFragment fragment = new ProductsFilterFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("flag", ColorSource.CATEGORY);
					bundle.putParcelable("data", subcategory);
					fragment.setArguments(bundle);
					
					FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
					// add rather than replace keeps this fragment underneath; the back button
					// later removes it with the matching slide animation.
					t.add(android.R.id.tabcontent, fragment, "ProductsFilterFragment");
					t.commit();					
				} else {
					// In any other mode, the ids and name go as plain values to a new activity
					// that hosts ProductsFilterFragment, flagged JUMP.
					Bundle bundle = new Bundle();
					bundle.putSerializable("flag", ColorSource.JUMP);
					bundle.putString("name", subcategory.getName());
					bundle.putInt("category_id", category.getId());
					bundle.putInt("subcategory_id", subcategory.getId());
					
					MyFragmentActivity.startFragment(getActivity(), ProductsFilterFragment.class, bundle);
				}
			}
		 });
		 
		 pullRefreshList.setOnRefreshListener(refreshListener);
		
		 return view;
	}

	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}


	@Override
	protected android.view.View.OnClickListener getLeftButtonListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undoes whichever way the fragment was shown: a fragment added in CATEGORY mode
				// is removed, and a fragment in its own activity closes that activity.
				if(mode.equals(ColorSource.CATEGORY)){
					//切换动画
					FragmentTransaction  t = getActivity().getSupportFragmentManager().beginTransaction();
					t.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
					t.remove(SubCategoryFragment.this);
					t.commit();
				} else {
					getActivity().finish();
				}
			}
		};
	}
	
	/**
	 * Both directions end the refresh at once; there is nothing to reload, because the rows come
	 * from the category object.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullRefreshList.onRefreshComplete();
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullRefreshList.onRefreshComplete();
		}
	};

}
