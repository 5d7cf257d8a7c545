/*
 * Shows feed products as square tiles, each with an image, name, sale price and like count. The
 * constructor works out the tile size from the screen width once, and every holder gives its image
 * those layout params. bind fills in the texts, hides the retail price and picks the like icon.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.FeedProduct;

import java.util.ArrayList;

public final class FeedProductAdapter extends FragmentAwareAdapter {
	
	ArrayList<FeedProduct> products;
	RelativeLayout.LayoutParams itemParams;
	
	int gap;
	int margin;
	private LayoutInflater inflater;
	
	public FeedProductAdapter(Context context, ArrayList<FeedProduct> data) {
		products = data;
		inflater = LayoutInflater.from(context);
		gap = BraveZaApp.getEightDpPx();
		margin = BraveZaApp.dpToPx(8);
		// Two columns with three gaps (left, middle, right); for example, a 1080 px screen with a
		// 24 px gap gives (1080 - 72) >> 1 = 504 px per side.
		int width = (BraveZaApp.getInstance().displayMetrics.widthPixels - gap * 3) >> 1;
        // One LayoutParams object is shared by every tile image, so all images get the same width
        // and height.
        itemParams = new RelativeLayout.LayoutParams(width, width);
	}
	
	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return getCount() > 0 ? products.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedProductHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_product, null);
			holder = new FeedProductHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (FeedProductHolder)convertView.getTag();
		}
		
		holder.bind(products.get(position));
		
		return convertView;
	}
	
	final class FeedProductHolder{
		protected ImageView imageView;
		protected TextView nameView;
		protected TextView salePriceView;
		protected TextView retailPriceView;
		protected ImageView likeFlagView;
		protected TextView likeNumView;

		public FeedProductHolder(View convertView){
			imageView = (ImageView)convertView.findViewById(R.id.img);
			nameView = (TextView)convertView.findViewById(R.id.name);
			salePriceView = (TextView)convertView.findViewById(R.id.sale_price);
			retailPriceView = (TextView)convertView.findViewById(R.id.retail_price);
			likeFlagView = (ImageView)convertView.findViewById(R.id.like_flag);
			likeNumView = (TextView)convertView.findViewById(R.id.like_num);

			likeFlagView.setVisibility(View.VISIBLE);
			likeNumView.setVisibility(View.VISIBLE);
			
			imageView.setLayoutParams(itemParams);
		}
		
		public final void bind(FeedProduct item ){
			nameView.setText(item.getProductname());
			retailPriceView.setVisibility(View.GONE);
			salePriceView.setText(item.getShopPriceStr());
			BraveZaApp.getInstance().finalBitmap.display(imageView, item.getImg());
			// A liked value of 0 shows the plain icon; any other value shows the checked one.
			int likeFlag = item.getLiked() == 0 ? R.drawable.tab_like : R.drawable.tab_like_checked;
			likeFlagView.setImageResource(likeFlag);
			// The liked value is added to the stored count, so likenum 10 with liked 1 shows 11.
			// The empty-string concatenation turns it into text, since an int passed to setText is
			// read as a string resource id.
			likeNumView.setText((item.getLikenum()+item.getLiked())+"");
		}
	}
}
