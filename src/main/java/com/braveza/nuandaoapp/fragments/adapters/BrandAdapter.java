/*
 * Adapter for a list of brand groups, one row per group. Each row shows a title taken from the
 * first brand's initial. It also holds a GridView, which gets a new per-group adapter from the
 * brand package together with the shared Handler.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.BrandInfo;

import java.util.ArrayList;

public final class BrandAdapter extends FragmentAwareAdapter {
	private Context context;
	public ArrayList<ArrayList<BrandInfo>> brandGroups;
	/**
	 * Passed unchanged to each group's grid adapter.
	 */
	Handler handler;

	public BrandAdapter(Context context, ArrayList<ArrayList<BrandInfo>> brandGroups, Handler handler) {
		this.context = context;
		this.brandGroups = brandGroups;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return brandGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getCount() > 0 ? brandGroups.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandGroupViewHolder holder;

		if (convertView == null) {
			holder = new BrandGroupViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.brand_listview_item, null, false);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.listview_item_textview);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.listview_item_gridview);
			// A transparent selector removes the grid's touch highlight.
			holder.gridView.setSelector(new ColorDrawable(0));
			convertView.setTag(holder);
		} else {
			holder = (BrandGroupViewHolder)convertView.getTag();
		}

		if (brandGroups != null) {
			if (holder.titleView != null) {
				BrandInfo branditem = new BrandInfo();
				// Reads element 0, so each group must hold at least one brand.
				branditem = brandGroups.get(position).get(0);
				String S_Title = branditem.getInitial();
				holder.titleView.setText(S_Title);
			}

			if (holder.gridView != null) {
				ArrayList<BrandInfo> branditems = brandGroups.get(position);
				// A new grid adapter is made on every bind, so a recycled row always shows its
				// current group.
				com.braveza.nuandaoapp.fragments.brand.BrandAdapter adapter = new com.braveza.nuandaoapp.fragments.brand.BrandAdapter(context, branditems, handler);
				holder.gridView.setAdapter(adapter);

			}
		}

		return convertView;
	}

	private final class BrandGroupViewHolder {
		TextView titleView;
		GridView gridView;
	}
}
