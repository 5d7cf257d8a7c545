/*
 * Lists orders. Each row shows the serial number, amount, date and status, a nested list of the
 * order's products, and a detail link. Each OrderViewHolder owns its own product list and
 * CheckoutProductAdapter. getView refills that list from the bound order and notifies the nested
 * adapter. The bound Order is stored as the detail link's tag, so the holder's
 * OrderDetailClickListener opens OrderDetailFragment for whichever order the recycled row
 * currently shows.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.OrderDetailFragment;
import com.braveza.nuandaoapp.pojo.Order;
import com.braveza.nuandaoapp.pojo.OrderProduct;
import com.braveza.nuandaoapp.pojo.Pojo;

import java.util.ArrayList;

/**
 * 订单列表适配器
 */
public final class OrderAdapter extends FragmentAwareAdapter {
	
	private ArrayList<Order> orders;
	private LayoutInflater inflater;
	private Context context;
	
	public OrderAdapter(Context context, ArrayList<Order> orders) {
		this.orders = orders;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		if (getCount() > 0) return orders.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order, null);
			holder = new OrderViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder) convertView.getTag();
		}
		
		Order order = orders.get(position);
		// The tag is reset on every bind, so a click on a recycled row opens the order it shows
		// now, not one it showed earlier.
		holder.orderDetailView.setTag(order);
		holder.orderSnView.setText(order.getOrdersn());
		holder.orderAmountView.setText(Pojo.getPriceDoubltStr(order.getOrderamount()));
		holder.orderDateView.setText(order.getOrderDate());
		// getStatusResId supplies a string resource id, so the resource overload of setText is
		// used.
		holder.orderStatusView.setText(order.getStatusResId());
		
		// The list is cleared and refilled in place rather than reassigned, because the nested
		// CheckoutProductAdapter holds a reference to this same list object.
		holder.products.clear();
		holder.products.addAll(order.getProducts());
		holder.productAdapter.notifyDataSetChanged();
		
		
		return convertView;
	}
	
	
	final class OrderViewHolder{
		TextView orderSnView;
		TextView orderAmountView;
		TextView orderDateView;
		TextView orderStatusView;
		TextView orderDetailView;
		ListView productListView;
		ArrayList<OrderProduct> products;
		CheckoutProductAdapter productAdapter;
		
		public OrderViewHolder(View view) {
			orderSnView = (TextView) view.findViewById(R.id.order_sn);
			orderAmountView = (TextView) view.findViewById(R.id.order_amount);
			orderDateView = (TextView) view.findViewById(R.id.order_date);
			orderStatusView = (TextView) view.findViewById(R.id.order_status);
			orderDetailView = (TextView) view.findViewById(R.id.order_detail);
			productListView = (ListView) view.findViewById(R.id.listView);
			productListView.setDividerHeight(0);
			products = new ArrayList<OrderProduct>();
			// Being a non-static inner class, the holder can pass the outer adapter's context to
			// the nested adapter.
			productAdapter = new CheckoutProductAdapter(context, products);
			productListView.setAdapter(productAdapter);
			orderDetailView.setOnClickListener(new OrderDetailClickListener());
		}
	}
	
	
	final class OrderDetailClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			// Clicks on a view whose tag is missing or is not an Order are ignored.
			if (obj == null || obj instanceof  Order == false) {
				return;
			}
			Order order = (Order)obj;
			Bundle bundle = new Bundle();
			bundle.putParcelable("order", order);
			MyFragmentActivity.startFragment(context, OrderDetailFragment.class, bundle);
		}
	}
}
