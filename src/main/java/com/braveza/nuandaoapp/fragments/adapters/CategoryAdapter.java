/*
 * ListView adapter over categories, one row per category with an image, a name and a divider line.
 * Row views are reused through a holder in the view tag. Every row except the last loads its image
 * from the category's image address through the app's finalBitmap loader. The last row instead
 * gets a fixed drawable.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.Category;

import java.util.ArrayList;

public final class CategoryAdapter extends FragmentAwareAdapter {
	private ArrayList<Category> categories;
	private LayoutInflater inflater;
	private Context context;

	public CategoryAdapter(Context context, ArrayList<Category> categories) {
		this.categories = categories;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getCount() > 0 ? categories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category, null);
			// The three child views are looked up once and kept in the holder, so later binds skip
			// findViewById.
			holder = new CategoryViewHolder((ImageView)convertView.findViewById(R.id.img),
					(TextView)convertView.findViewById(R.id.name), convertView.findViewById(R.id.line));
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder)convertView.getTag();
		}

		Category category = this.categories.get(position);
		holder.nameView.setText(category.getName());
		// The last entry shows the brand icon and no divider line
		if (position < categories.size() - 1) {
			holder.lineView.setVisibility(View.VISIBLE);
			BraveZaApp.getInstance().finalBitmap.display(holder.imageView, category.getImg());
		} else {
			// Both branches set the line visibility and the image, because a recycled row may come
			// from the other kind of position.
			holder.lineView.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.icon_brand);
		}

		return convertView;
	}

	final class CategoryViewHolder {
		protected TextView nameView;
		protected ImageView imageView;
		protected View lineView;

		public CategoryViewHolder(ImageView imgView, TextView nameView, View lineView) {
			this.nameView = nameView;
			this.imageView = imgView;
			this.lineView = lineView;
		}
	}
}
