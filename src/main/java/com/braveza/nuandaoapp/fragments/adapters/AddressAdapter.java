/*
 * ListView adapter over a list of Address objects that reuses row views through a holder kept in
 * each view's tag. Each row shows the consignee, the area, the full address and the mobile number.
 * It also shows a mask view only for the default address.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.Address;

import java.util.ArrayList;

public final  class AddressAdapter extends FragmentAwareAdapter {
	/**
	 * Held by reference, so changes the caller makes show up after notifyDataSetChanged.
	 */
	private ArrayList<Address> addresses;
	private LayoutInflater inflater;
	public AddressAdapter(Context context, ArrayList<Address> addresses) {
		this.addresses = addresses;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; otherwise position indexes the list directly.
		return this.getCount() > 0 ? addresses.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		// Inflates and looks up child views only for a fresh row, and recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address, null);
			holder = new AddressViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder)convertView.getTag();
		}
		Address address = this.addresses.get(position);

		// Set on every bind, because a recycled row may still show the mask from a previous
		// default address.
		holder.maskView.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
		holder.nameView.setText(AddressViewHolder.nullToEmpty(address.getConsignee()));
		// The area field shows getAddress, while the address field shows getAlladdress.
		holder.areaView.setText(AddressViewHolder.nullToEmpty(address.getAddress()));
		holder.addressView.setText(AddressViewHolder.nullToEmpty(address.getAlladdress()));
		holder.phoneView.setText(AddressViewHolder.nullToEmpty(address.getMobile()));

		return convertView;
	}

	static final class AddressViewHolder {
		View itemView;
		View maskView;
		TextView nameView;
		TextView addressView;
		TextView phoneView;
		TextView areaView;
		View buttonView;
		public AddressViewHolder(View itemView) {
			this.itemView = itemView;
			this.maskView =  itemView.findViewById(R.id.cur_mask);
			this.nameView = (TextView) itemView.findViewById(R.id.name);
			this.areaView =  (TextView) itemView.findViewById(R.id.area);
			this.addressView =  (TextView) itemView.findViewById(R.id.address);
			this.phoneView =  (TextView) itemView.findViewById(R.id.phone);
			this.buttonView =  itemView.findViewById(R.id.button);
		}
		/**
		 * Maps null to an empty string so a recycled TextView never keeps the previous row's text.
		 */
		static String nullToEmpty(String str) {
			return str == null ? "" : str;
		}
	}
}
