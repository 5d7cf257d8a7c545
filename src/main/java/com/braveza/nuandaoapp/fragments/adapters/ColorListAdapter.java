/*
 * Shows a list of color swatches, loading each Color's image URL into a row's ImageView; setColors
 * swaps in a new list and refreshes the view.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.Color;

import java.util.ArrayList;

/**
 * 颜色列表适配器
 */
public final class ColorListAdapter extends FragmentAwareAdapter{
	/**
	 * May be null; getCount then returns 0, so the list has no rows to request from getView.
	 */
	ArrayList<Color> colors;
	private LayoutInflater inflater;
	
	public final void setColors(ArrayList<Color> colors) {
		this.colors = colors;
		notifyDataSetChanged();
	}

	public ColorListAdapter(Context context, ArrayList<Color> colors) {
		this.colors = colors;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return colors == null ? 0 : colors.size();
	}

	@Override
	public Object getItem(int position) {
		return getCount() > 0 ? colors.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColorItemHolder holder = null;
		if(convertView == null){
			// The layout is inflated once per row view; later calls reuse convertView and the
			// holder kept in its tag.
			convertView = inflater.inflate(R.layout.item_color, null);
			holder = new ColorItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ColorItemHolder)convertView.getTag();
		}
		
		holder.bind(colors.get(position));
		
		return convertView;
	}

	final class ColorItemHolder{
		protected ImageView imageView;
		
		public ColorItemHolder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.img);
		}

		/**
		 * Only the swatch image is bound, loaded through the app's shared image loader.
		 */
		public final void bind(Color color){
			BraveZaApp.getInstance().finalBitmap.display(imageView, color.getImg());
		}
	}
}
