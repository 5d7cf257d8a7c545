/*
 * Lists credits. An entry is either a summary that shows only a total, or a normal row with code,
 * quota, amount, time and status. The checkoutMode flag is fixed at construction. When it is set,
 * the status label and value are replaced by a "use this" view, for use during checkout. Rows are
 * reused through the CreditItemHolder kept in each view's tag.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.pojo.Credit;
import com.braveza.nuandaoapp.pojo.Pojo;

import java.util.ArrayList;

/**
 * 红包列表
 */
public final class CreditListAdapter extends FragmentAwareAdapter{

	protected Context context; 
	
	private ArrayList<Credit> credits;
	private LayoutInflater inflater;
	private boolean checkoutMode;
	
	public CreditListAdapter(Context context, ArrayList<Credit> list,boolean isCheckoutMode) {
		credits = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		checkoutMode = isCheckoutMode;
	}
	
	@Override
	public int getCount() {
		return credits.size();
	}

	@Override
	public Object getItem(int position) {
		return getCount() > 0 ? credits.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CreditItemHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_credit, null);
			holder = new CreditItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (CreditItemHolder)convertView.getTag();
		}
		
		Credit info = credits.get(position);
		boolean totalMode = info.isTotalMode();
		// Hiding the panel leaves only the total for a summary entry; a recycled row that switches
		// back to a normal entry gets the panel shown again here.
		holder.panelView.setVisibility(totalMode ? View.GONE :View.VISIBLE);
		if(totalMode){
			holder.totalView.setText(Pojo.getPriceDoubltStr(info.getTotal()));
		}else{
			holder.nameView.setText(info.getCode());
			holder.quotaView.setText(info.getQuota());
			holder.amountView.setText(Pojo.getPriceDoubltStr(info.getAmount()));
			holder.timeView.setText(info.getTimeStr());
			holder.statusView.setText(info.getStatusStr());
			
			//如果使用模式
			holder.statusLabelView.setVisibility(checkoutMode ? View.GONE : View.VISIBLE);
			// All three visibilities are set on every bind, so a recycled row matches checkoutMode
			// rather than whatever it showed before.
			holder.statusView.setVisibility(checkoutMode ? View.GONE : View.VISIBLE);
			holder.useThisView.setVisibility(checkoutMode ? View.VISIBLE : View.GONE);
		}
		
		return convertView;
	}

	/**
	 * totalView serves summary entries; the other text views are filled only for normal entries,
	 * and panel is the group hidden for summaries.
	 */
	final class CreditItemHolder{
		TextView totalView;
		
		TextView nameView;
		TextView quotaView;
		TextView amountView;
		TextView timeView;
		TextView statusLabelView;
		TextView statusView;
		TextView useThisView;
		View panelView;

		
		public CreditItemHolder(View convertView){
			totalView = (TextView)convertView.findViewById(R.id.total);
			nameView = (TextView)convertView.findViewById(R.id.credit_name);
			quotaView = (TextView)convertView.findViewById(R.id.credit_quota);
			amountView = (TextView)convertView.findViewById(R.id.credit_amount);
			timeView = (TextView)convertView.findViewById(R.id.credit_time);
			statusLabelView = (TextView)convertView.findViewById(R.id.credit_status_lbl);
			statusView = (TextView)convertView.findViewById(R.id.credit_status);
			useThisView = (TextView)convertView.findViewById(R.id.credit_use_this);
			
			panelView = convertView.findViewById(R.id.panel);
		}
	}
}
