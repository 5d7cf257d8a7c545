/*
 * Supplies one row per OrderProduct, showing image, name, unit price, quantity and an optional
 * size. Each row keeps a view holder in its tag, so ids are looked up only when the row is first
 * inflated. The list passed in is kept by reference. The owner can therefore change that list and
 * call notifyDataSetChanged, as OrderAdapter does for its nested product lists.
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
import com.braveza.nuandaoapp.pojo.OrderProduct;
import com.braveza.nuandaoapp.pojo.Pojo;

import java.util.ArrayList;

public final class CheckoutProductAdapter extends FragmentAwareAdapter {
	
	private ArrayList<OrderProduct> products;
	private LayoutInflater inflater;
	protected Context context;
	
	public CheckoutProductAdapter(Context context, ArrayList<OrderProduct> products) {
		this.products = products;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list yields null instead of indexing into it. Any other position goes straight
		// to the list.
		if (getCount() > 0) return products.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckoutProductViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent. The holder is built once here and attached as
			// the tag, so later recycles of this view reuse it.
			convertView = inflater.inflate(R.layout.item_checkout_product, null);
			holder = new CheckoutProductViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (CheckoutProductViewHolder) convertView.getTag();
		}
		
		OrderProduct product = products.get(position);
		
		BraveZaApp.getInstance().finalBitmap.display(holder.imageView, product.getImg());
		
		String sizeStr = product.getSize();
		// The size and its label are hidden when the size is empty or is the literal text "null".
		// Both branches set visibility because a recycled row may still carry the previous row's
		// state.
		if (TextUtils.isEmpty(sizeStr) || "null".equals(sizeStr)) {
			holder.sizeView.setVisibility(View.GONE);
			holder.sizeLabelView.setVisibility(View.GONE);
		}else{
			holder.sizeView.setText(sizeStr);
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.sizeLabelView.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(product.getProductname());
		holder.priceView.setText(Pojo.getPriceStr(product.getShopprice()));
		// Appending an empty string turns the int into text. That makes setText use its
		// CharSequence overload rather than the one taking a resource id.
		holder.countView.setText(product.getQuantity() + ""); //数量
		
		
		return convertView;
	}
	
	final class CheckoutProductViewHolder{
		TextView nameView;
		TextView priceView;
		TextView countView;
		TextView sizeLabelView;
		TextView sizeView;
		ImageView imageView;
		
		public CheckoutProductViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.name);
			priceView = (TextView) view.findViewById(R.id.price);
			countView = (TextView) view.findViewById(R.id.count);
			sizeLabelView = (TextView) view.findViewById(R.id.size_lbl);
			sizeView = (TextView) view.findViewById(R.id.size);
			imageView = (ImageView) view.findViewById(R.id.image);
		}
	}
}
