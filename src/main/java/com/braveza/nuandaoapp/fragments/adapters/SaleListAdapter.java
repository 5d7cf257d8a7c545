/*
 * Lists sales as full-width square images with a name, title and time-left text beside a clock
 * icon. The constructor builds one screen-sized square LayoutParams, which each row's image takes
 * when the row is first inflated. On every call, getView sets the row padding by position and
 * fills in the texts, icon and image.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.Sale;

import java.util.ArrayList;

/**
 * 特卖会列表
 */
public final class SaleListAdapter extends FragmentAwareAdapter {
	private Context context; 
	
	private ArrayList<Sale> sales;
	private LayoutInflater inflater;
	
	private int screenWidth;
	private RelativeLayout.LayoutParams itemParams;
	
	public SaleListAdapter(Context c, ArrayList<Sale> list) {
		sales = list;
		context = c;
		
		inflater = LayoutInflater.from(context);
		
		//计算height
		screenWidth = BraveZaApp.getInstance().displayMetrics.widthPixels;
		// Width and height both equal the screen width, so a 720 px screen gives a 720 by 720
		// image; the same object is shared by all rows.
		itemParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth );
	}

	@Override
	public int getCount() {
		return sales.size();
	}

	@Override
	public Object getItem(int position) {
		return getCount() > 0 ? sales.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SaleItemHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_home, null);
			// Views are looked up only when a row is inflated; recycled rows reach them through
			// the holder in the tag.
			holder = new SaleItemHolder((ImageView)convertView.findViewById(R.id.img), 
					(TextView)convertView.findViewById(R.id.name),
					(TextView)convertView.findViewById(R.id.title),
					(TextView)convertView.findViewById(R.id.time));
			
			holder.imageView.setLayoutParams(itemParams);
			
			convertView.setTag(holder);
		}else{
			holder = (SaleItemHolder)convertView.getTag();
		}
		
		// Only the first row has its padding cleared here; a recycled row gets the layout's 8 dp back.
		if(position == 0){
			convertView.setPadding(0, 0, 0, 0);
		}else{
			int padding = BraveZaApp.getEightDpPx();
			convertView.setPadding(padding, padding, padding, padding);
		}
		
		Sale sale = sales.get(position);
		holder.nameView.setText(sale.getName());
		holder.titleView.setText(sale.getTitle());
		holder.timeView.setText(sale.getTimeLeftString());
		
		// The clock is fetched and sized on every bind; setCompoundDrawables draws with the bounds
		// it is given, and a drawable's default bounds are empty, so without setBounds the icon
		// would not show.
		Drawable clockDrawable = context.getResources().getDrawable(R.drawable.time);
		clockDrawable.setBounds(0, 0, clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
		holder.timeView.setCompoundDrawables(clockDrawable, null, null, null);
		
		BraveZaApp.getInstance().finalBitmap.display(holder.imageView, sale.getImg());
		
		return convertView;
	}

	final class SaleItemHolder{
		protected TextView nameView;
		protected ImageView imageView;
		protected TextView timeView;
		protected TextView titleView;
		
		public SaleItemHolder(ImageView imageView, TextView nameView, TextView titleView, TextView timeView) {
			this.nameView = nameView;
			this.imageView = imageView;
			this.timeView = timeView;
			this.titleView = titleView;
		}
	}
	
}
