/*
 * Shows the current user's VIP level name, rule and validity period. When opened with "leveluse"
 * true, it also shows a title bar button that switches the level on or off. The button posts
 * useState and the product amount through VipSelectLevelProtocol. On success the local usage state
 * is flipped and returned with the response to the caller as RESULT_OK, and the activity finishes.
 * createView derives useState from vipUseState, so the button label and the request value both
 * follow the state passed in the intent extras.
 */
package com.braveza.nuandaoapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.enums.UsageTypes;
import com.braveza.nuandaoapp.enums.UsageTypes.Usage;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.VipSelectLevelProtocol;
import com.braveza.nuandaoapp.pojo.UserLevel;
import com.braveza.nuandaoapp.pojo.VIPSelectResult;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipDetailFragment extends BaseFragment {
	/**
	 * Read from the intent extras with a default of false, so the toggle button stays hidden
	 * unless the caller asks for it.
	 */
	boolean levelInUse;
	private TextView levelNameView; // vip等级名字
	private TextView levelRuleView; // vip等级规则
	private TextView levelDateView; // vip可生效时间
	private TextView useButton; // 是否启用等级
	/**
	 * Request value for the toggle: 1 applies an unused level, 0 cancels a level in use. It stays
	 * 0 when vipUseState is neither.
	 */
	private int useState;
	/**
	 * Set while a request is in flight, so repeated taps send only one request; both callbacks
	 * clear it.
	 */
	boolean submitting;
	UsageTypes.Usage vipUseState;

	private double productAmount;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Reads the activity's intent extras, not the fragment arguments; they must exist, because
		// the bundle is used without a null check.
		Bundle bundle = getActivity().getIntent().getExtras();
		levelInUse = bundle.getBoolean("leveluse", false);
		productAmount = bundle.getDouble("productamount");
		vipUseState = (Usage) bundle.getSerializable("vip_use_state");
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.vip_detail, null);
		setupTitleBar(view, R.string.more_item_name_vipleveldetail);

		useButton = (TextView) view.findViewById(R.id.title).findViewById(
				R.id.btn_right_text);

		levelNameView = (TextView) view.findViewById(R.id.levelname);
		levelRuleView = (TextView) view.findViewById(R.id.levelrule);
		levelDateView = (TextView) view.findViewById(R.id.leveldate);

		UserLevel userlevel = BraveZaApp.getInstance().getCurrentUser().getUserlevel();
		if (null != userlevel) {
			levelNameView.setText(userlevel.getLevelname());
			String rule = String.format(getResources().getString(
					R.string.vip_levelrule), userlevel.getLeveldescription());
			// Start and end are strings of epoch seconds. They are parsed to long and multiplied
			// by 1000 because Date takes milliseconds, e.g. "1500000000" becomes 1500000000000. A
			// non-numeric string throws NumberFormatException.
			SimpleDateFormat simpleDateFormat = BraveZaApp.slashDateFormat;
			String startDate = simpleDateFormat.format(new Date(Long
					.parseLong(userlevel.getLevelstartat()) * 1000));
			String endDate = simpleDateFormat.format(new Date(Long
					.parseLong(userlevel.getLevelendat()) * 1000));
			String dateRule = BraveZaApp.getInstance()
					.getString(R.string.vip_leveldate, startDate, endDate);
			levelRuleView.setText(rule);
			levelDateView.setText(dateRule);
		}

		// When the button is shown, useState is fixed here from the state passed in, so it must
		// run before any tap.
		if (levelInUse) {
			useButton.setVisibility(View.VISIBLE);
			if(vipUseState == Usage.unused){	//vip未使用
				useState = 1;
			} else if (vipUseState == Usage.used) { //vip使用中
				useState = 0;
			}
		} else {
			useButton.setVisibility(View.GONE);
		}
		return view;
	}

	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}

	@Override
	protected View.OnClickListener getLeftButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		};
	}

	@Override
	protected int getRightButtonText() {
		// The label reads cancel only when the level is in use; an unused or missing state both
		// show the enable label.
		return vipUseState == Usage.unused ? R.string.vip_use : (vipUseState == Usage.used ? R.string.vip_cancel : R.string.vip_use);
	}

	@Override
	protected View.OnClickListener getRightButtonListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!submitting) {
					submitting = true;
					showLoading();
					new VipSelectLevelProtocol(useState, productAmount,
							new BaseProtocol.ProtocolCallback<VIPSelectResult>() {

								@Override
								public void onSuccess(
										VIPSelectResult response) {
									submitting = false;
									hideLoading();
									if (!destroyed) {
										// Flips the local state to match the request just
										// accepted, so the caller receives the new state together
										// with the response.
										if(vipUseState == Usage.unused){
											vipUseState = Usage.used;
										} else if (vipUseState == Usage.used) {
											vipUseState = Usage.unused;
										}
									   Intent intent = new Intent();  
									   intent.putExtra("data", response); 
									   intent.putExtra("vip_use_state", vipUseState);
									   getActivity().setResult(android.app.Activity.RESULT_OK,intent);
									   getActivity().finish();
								 }
								}

								@Override
								public void onError(String message) {
									submitting = false;
									hideLoading();
									// The error toast appears only while the fragment is alive;
									// the flag and loading view are cleared either way.
									if (!destroyed) {
										ToastUtil.showToast(message);
										return;
									}
								}
							}).executePost();
				}
			}
		};

	}
}
