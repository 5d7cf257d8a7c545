/*
 * Fills a product grid with an image, a name, a sale price and an optional retail price. The
 * constructor computes one square image size from the screen width and builds a single
 * LayoutParams object shared by every row. getView applies those params only when it first
 * inflates a row. Holders kept in the row tags are reused after that.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.SaleProduct;

import java.util.ArrayList;

public final class SaleProductAdapter extends FragmentAwareAdapter {
	
	ArrayList<SaleProduct> saleProducts;
	private LayoutInflater inflater;
	int spacing;
	int padding;
	RelativeLayout.LayoutParams itemParams;
	
	public SaleProductAdapter(Context context, ArrayList<SaleProduct> saleProducts) {
		this.saleProducts = saleProducts;
		inflater = LayoutInflater.from(context);
		spacing = BraveZaApp.getEightDpPx();
		padding = BraveZaApp.dpToPx(8);
		
		// Three spacings are subtracted from the screen width and the rest is halved. For example,
		// a 1080 px screen with a 24 px spacing gives (1080 - 72) >> 1 = 504 px for each square
		// image.
		int itemWidth = (BraveZaApp.getInstance().displayMetrics.widthPixels - spacing * 3) >> 1;
		//公用
		itemParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public int getCount() {
		return saleProducts.size();
	}

	@Override
	public Object getItem(int position) {
		if (getCount() > 0) return saleProducts.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleProductViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_product, null);
			
			holder = new SaleProductViewHolder(
					(ImageView)convertView.findViewById(R.id.img),
					(TextView)convertView.findViewById(R.id.name),
					(TextView)convertView.findViewById(R.id.sale_price),
					(TextView)convertView.findViewById(R.id.retail_price));
			
			// The params are set only at first inflation, because recycled rows keep the same
			// shared params object.
			holder.imageView.setLayoutParams(itemParams);
			convertView.setTag(holder);
		}else{
			holder = (SaleProductViewHolder) convertView.getTag();
		}
		
		SaleProduct saleProduct = saleProducts.get(position);
		holder.nameView.setText(saleProduct.getName());
		
		String retailPriceStr = saleProduct.getRetailPriceStr();
		holder.retailPriceView.setText(retailPriceStr);
		// The retail price is hidden when its text is empty and shown otherwise. Both cases are
		// set because a recycled row may have been hidden before.
		holder.retailPriceView.setVisibility(TextUtils.isEmpty(retailPriceStr) ? View.GONE : View.VISIBLE);
		holder.salePriceView.setText(saleProduct.getShopPriceStr());
		
		BraveZaApp.getInstance().finalBitmap.display(holder.imageView, saleProduct.getImg());
		return convertView;
	}
	
	final class SaleProductViewHolder{
		protected TextView nameView;
		protected ImageView imageView;
		protected TextView salePriceView;
		protected TextView retailPriceView;
		
		public SaleProductViewHolder(ImageView imageView, TextView nameView, TextView salePriceView, TextView retailPriceView) {
			this.nameView = nameView;
			this.imageView = imageView;
			this.salePriceView = salePriceView;
			this.retailPriceView = retailPriceView;
		}
	}
}
