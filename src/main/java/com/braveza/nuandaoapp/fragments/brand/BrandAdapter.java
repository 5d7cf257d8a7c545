/*
 * Shows each brand as an image and a name. A tap on either one reports to the supplied Handler
 * with message code 2, carrying the BrandInfo. A null brand list is treated as empty throughout.
 */
package com.braveza.nuandaoapp.fragments.brand;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.BrandInfo;

import java.util.ArrayList;

public final class BrandAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<BrandInfo> brands;
	Handler handler;
	
	public BrandAdapter(Context context, ArrayList<BrandInfo> brands, Handler handler) {
		this.context = context;
		this.brands = brands;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items.
		return brands == null ? 0 : brands.size();
	}
	
	@Override
	public Object getItem(int position) {
		return brands == null ? null : brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandViewHolder holder;
		if(convertView==null){
			holder=new BrandViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_brand, null,false);
			holder.imageView = (ImageView)convertView.findViewById(R.id.img);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		else{
			holder=(BrandViewHolder)convertView.getTag();
		}
		if(brands != null) {
			final BrandInfo brand = brands.get(position);
			// Binding and click wiring happen only when the image view was found in the inflated
			// layout.
			if (holder.imageView != null) {
				BraveZaApp.getInstance().finalBitmap.display(holder.imageView, brand.getImg());
				holder.nameView.setText(brand.getBrandname());
				
				// New listeners are set on every bind, so a recycled row reports the brand it
				// shows now. The final local variable captures that brand for both listeners.
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// sendToTarget delivers the message to the handler given to the
						// constructor, which processes it on that handler's thread.
						handler.obtainMessage(2, brand).sendToTarget();
					}
				});
				
				holder.nameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.obtainMessage(2, brand).sendToTarget();
					}
				});
			}
		}
		return convertView;
	}

	private static final class BrandViewHolder{
		ImageView imageView;
		TextView nameView;
	}
}
