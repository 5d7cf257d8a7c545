/*
 * Lists sub-category names, one text view per row, reusing inflated rows through a holder stored
 * in each row's tag.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.SubCategory;

import java.util.ArrayList;

public final class SubCategoryAdapter extends FragmentAwareAdapter {
	
	/**
	 * The list is held by reference, so changes to the caller's list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SubCategory> subCategories;
	private LayoutInflater inflater;
	private Context context;
	
	public SubCategoryAdapter(Context context, ArrayList<SubCategory> subCategories) {
		this.subCategories = subCategories;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return subCategories.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list yields null. Other positions index the list directly.
		if (getCount() > 0) return subCategories.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubCategoryViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent. The holder keeps the name view so recycled
			// rows skip the id lookup.
			convertView = inflater.inflate(R.layout.item_subcategory, null);
			holder = new SubCategoryViewHolder(	(TextView)convertView.findViewById(R.id.name));
			convertView.setTag(holder);
		}else{
			holder = (SubCategoryViewHolder) convertView.getTag();
		}
		
		SubCategory subCategory = subCategories.get(position);
		holder.nameView.setText(subCategory.getName());
		
		return convertView;
	}
	
	/**
	 * The inner holder keeps only the name view found at inflation time.
	 */
	final class SubCategoryViewHolder{
		protected TextView nameView;
		
		public SubCategoryViewHolder(TextView nameView) {
			this.nameView = nameView;
		}
	}
}
