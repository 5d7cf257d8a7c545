/*
 * Lists the products of a cart or checkout group, each with image, name, unit price, quantity and
 * an optional size. getView reuses the ProductItemHolder from the row's tag and fills it directly
 * from the CartItemDetail at that position.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.CartItemDetail;
import com.braveza.nuandaoapp.pojo.Pojo;

import java.util.ArrayList;

/**
 * 产品列表
 */
public final class ProductListAdapter extends FragmentAwareAdapter{
	protected Context context; 
	
	private ArrayList<CartItemDetail> items;
	private LayoutInflater inflater;
	
	
	/**
	 * The list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public ProductListAdapter(Context context, ArrayList<CartItemDetail> list) {
		items = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; otherwise the position goes straight to the list.
		return getCount() > 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductItemHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_checkout_product, null);
			holder = new ProductItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ProductItemHolder)convertView.getTag();
		}
		
		CartItemDetail info = items.get(position);
		BraveZaApp.getInstance().finalBitmap.display(holder.imageView, info.getImg());
		String size = info.getSize();
		// An empty size, or the literal text "null", hides both the size value and its label;
		// otherwise both are shown again, which also resets a recycled row.
		if(TextUtils.isEmpty(size) || "null".equals(size)){
			holder.sizeView.setVisibility(View.GONE);
			holder.sizeLabelView.setVisibility(View.GONE);
		}else{
			holder.sizeView.setText(size);
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.sizeLabelView.setVisibility(View.VISIBLE);
		}

		holder.nameView.setText(info.getProductname());
		holder.priceView.setText(Pojo.getPriceStr(info.getShopprice()));
		// Appending the empty string turns the quantity into text; an int passed to setText would
		// be looked up as a string resource id.
		holder.countView.setText(info.getQuantity()+"");
		
		return convertView;
	}

	final class ProductItemHolder{
		ImageView imageView;
		TextView nameView;
		TextView priceView;
		TextView sizeLabelView;
		TextView countView;
		TextView sizeView;
		
		public ProductItemHolder(View convertView){
			nameView = (TextView)convertView.findViewById(R.id.name);
			priceView = (TextView)convertView.findViewById(R.id.price);
			countView = (TextView)convertView.findViewById(R.id.count);

			sizeLabelView = (TextView)convertView.findViewById(R.id.size_lbl);
			sizeView = (TextView)convertView.findViewById(R.id.size);
			imageView = (ImageView)convertView.findViewById(R.id.image);
		}
	}
}
