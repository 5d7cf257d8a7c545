/*
 * Shows search history entries as a list of text labels, with the first row styled apart from the
 * rest. Rows are recycled through a static holder kept in each row's tag.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.SearchContent;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryAdapter extends BaseAdapter{
	
	private Context context;
	private List<SearchContent> keywords = new ArrayList<SearchContent>();
	
	public SearchHistoryAdapter(Context context, List<SearchContent> keywords) {
		this.context = context;
		// The list passed in replaces the empty default and is read directly, not copied.
		this.keywords = keywords;
	}
	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
			holder.container= (LinearLayout)convertView.findViewById(R.id.search_item);
			holder.labelView = (TextView) convertView.findViewById(R.id.tv_search);
			convertView.setTag(holder);
		}else{
			holder = (SearchViewHolder) convertView.getTag();
		}
		holder.labelView.setText(keywords.get(position).getContent());
		
		// Row 0 gets gray text and a focusable container. Every other row gets black text and a
		// non-focusable container. Both branches set focus and color because a view can be
		// recycled between position 0 and other positions.
		if(position == 0){
			holder.labelView.setTextColor(Color.GRAY);
			holder.container.setFocusable(true);
		}else{
			holder.container.setFocusable(false);
			// The black color resource is read as a string and then parsed into a color int.
			holder.labelView.setTextColor(Color.parseColor(context.getResources().getString(R.color.black)));
		}
		
		return convertView;
	}
	
	static final class SearchViewHolder{
		LinearLayout container;
		TextView labelView ;
	}
}
