/*
 * Lists checkout groups, each with its shipping method, freight, an editable remark and a nested
 * list of its products. getView inflates a row once and keeps a CheckoutItemHolder in its tag.
 * bind then points the holder's RemarkWatcher at the current CheckoutListItemInfo and refills the
 * holder's own product list. Text typed in a remark box is written straight back into that info
 * object, so the caller's list carries the remarks.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.CartItemDetail;
import com.braveza.nuandaoapp.pojo.CheckoutListItemInfo;
import com.braveza.nuandaoapp.pojo.Pojo;

import java.util.ArrayList;

/**
 *结算列表适配器
 */
public final class CheckoutListAdapter extends FragmentAwareAdapter{
	protected Context context; 
	
	private ArrayList<CheckoutListItemInfo> items;
	private LayoutInflater inflater;
	
	
	public CheckoutListAdapter(Context context, ArrayList<CheckoutListItemInfo> list) {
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
		return getCount() > 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckoutItemHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_checkout, null);
			holder = new CheckoutItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (CheckoutItemHolder)convertView.getTag();
		}
		holder.bind(items.get(position));
		
		return convertView;
	}

	/**
	 * Each holder owns its product list and ProductListAdapter for its whole life, so bind changes
	 * the list's contents instead of replacing the list object.
	 */
	final class CheckoutItemHolder{
		TextView shipByView;
		TextView freightView;
		EditText remarkView;
		ListView itemListView;
		
		/**
		 * One watcher per row, created with the holder and added to the EditText once, so
		 * recycling a row never stacks extra listeners.
		 */
		RemarkWatcher remarkWatcher = new RemarkWatcher();
		private ArrayList<CartItemDetail> items;
		private ProductListAdapter adapter;
		
		public CheckoutItemHolder(View convertView){
			shipByView = (TextView)convertView.findViewById(R.id.shipp_type);
			freightView = (TextView)convertView.findViewById(R.id.freight);

			remarkView = (EditText)convertView.findViewById(R.id.remark);
			itemListView = (ListView)convertView.findViewById(R.id.listView);
			itemListView.setDividerHeight(0);
			items = new ArrayList<CartItemDetail>();
			adapter = new ProductListAdapter(context, items);
			itemListView.setAdapter(adapter);
			remarkView.addTextChangedListener(remarkWatcher);
		}

		/**
		 *绑定数据
		 */
		public void bind(CheckoutListItemInfo info) {
			// Retarget the watcher first so that the remark shown, and later edits, are stored on
			// the item this row now shows.
			remarkWatcher.info = info;
			remarkView.setText(info.getRemark());
			shipByView.setText(info.getShipBy());
			freightView.setText(Pojo.getPriceStr(info.getFreight()));
			// Clearing first stops products of the item this row showed before from staying in the
			// nested list.
			items.clear();
			items.addAll(info.getItems());
			adapter.notifyDataSetChanged();
		}
	}

	final class RemarkWatcher implements TextWatcher{
		CheckoutListItemInfo info; 
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Until the first bind, info is still null, so edits typed before then are not stored
			// anywhere.
			if(info != null){
				info.setRemark(s.toString());
			}
		}
	}
}
