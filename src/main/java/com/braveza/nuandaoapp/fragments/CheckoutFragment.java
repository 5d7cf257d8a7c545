/*
 * Shows a checkout screen. A pull-to-refresh load fetches a CheckoutInfo, which fills the address,
 * credit, VIP and price summary and the item list. The pay button then posts an order and opens
 * the returned URL in a web page. The first load starts from a delayed setRefreshing() once the
 * view is built, and the shared loading flag stops a second pull from running the loader while one
 * is in flight. Address, credit and VIP choices open other fragments for a result, and
 * onActivityResult either rebinds the summary from the returned data (which also turns
 * pull-to-refresh off) or starts a fresh load.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.UsageTypes;
import com.braveza.nuandaoapp.fragments.adapters.CheckoutListAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.AddOrderProtocol;
import com.braveza.nuandaoapp.request.CheckoutProtocol;
import com.braveza.nuandaoapp.pojo.Address;
import com.braveza.nuandaoapp.pojo.CheckoutInfo;
import com.braveza.nuandaoapp.pojo.CheckoutListItemInfo;
import com.braveza.nuandaoapp.pojo.Credit;
import com.braveza.nuandaoapp.pojo.CreditSelectResult;
import com.braveza.nuandaoapp.pojo.Pojo;
import com.braveza.nuandaoapp.pojo.UserLevel;
import com.braveza.nuandaoapp.pojo.VIPSelectResult;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CheckoutFragment extends BaseFragment {

	/**
	 * Content wrapper that stays INVISIBLE until a load succeeds and is hidden again whenever a
	 * load fails.
	 */
	private View container;
	
	/**
	 * Latest server result, null until the first successful load; the address and credit click
	 * listeners read it.
	 */
	private CheckoutInfo checkoutInfo;
	
	/**
	 * Backing list shared with checkoutAdapter and filled in place on each load, so the adapter
	 * keeps the same reference; payClickListener also walks it to build the order string.
	 */
	private ArrayList<CheckoutListItemInfo> items;
	
	private ArrayAdapter<PayOption> payAdapter;
	PullToRefreshScrollView pullToRefreshView;
	/**
	 * True from the moment refreshListener starts the loader until showLoadingFinished() clears
	 * it.
	 */
	boolean loading;
	private Spinner paySpinner;
	private ScrollView scrollView;
	private ListView itemListView;
	private CheckoutListAdapter checkoutAdapter;
	private SummaryHolder summaryHolder;
	/**
	 * Set by bindCheckout only when the user's level period covers the current time, and shown by
	 * bindVip when the VIP state is used.
	 */
	private String levelName;
	/**
	 * Sent to VipDetailFragment and replaced by the state it returns for request 16.
	 */
	private UsageTypes.Usage vipUseState = UsageTypes.Usage.unused;
	/**
	 * Product total of the last bound checkout, sent to VipDetailFragment.
	 */
	private double productAmount;
	
	/**
	 * Runs the loader only when no load is in progress, so extra pulls during a request do not
	 * call execute() again.
	 */
	PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (!loading) {
				loading = true;
				loader.execute();
			}
		}
	};
	
	/**
	 * Handles both the first load and every pull refresh. Each callback ends the loading state
	 * before the destroyed check, so the spinner stops even when the fragment is gone, and then
	 * returns early without touching views.
	 */
	BaseProtocol<CheckoutInfo> loader = new CheckoutProtocol(new BaseProtocol.ProtocolCallback() {

		@Override
		public void onSuccess(Object data) {
			CheckoutInfo result = (CheckoutInfo) data;
			
			// Stored before the destroyed check, so checkoutInfo always holds the newest result.
			checkoutInfo = result;

			showLoadingFinished();
			if (destroyed) {
				return;
			}
			
			if (summaryHolder != null)
				summaryHolder.bindCheckout(result);

			// Clearing and refilling keeps the adapter's list instance; addAll throws if
			// result.getItems() returns null.
			items.clear();
			items.addAll(result.getItems());
			if (checkoutAdapter != null)
				checkoutAdapter.notifyDataSetChanged();
			
			if (container != null)
				container.setVisibility(View.VISIBLE);
			
			if (scrollView != null)
				scrollView.scrollTo(0, 0);
		}

		@Override
		public void onError(String errorMessage) {
			
			showLoadingFinished();
			if (destroyed) {
				return;
			}
			
			ToastUtil.showToast(errorMessage);
			// On error the content is hidden, and this includes data left from an earlier
			// successful load.
			if (container != null)
				container.setVisibility(View.INVISIBLE);
			
		}
	});
	
	@Override
	public final View createView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_checkout, null);

		setupTitleBar(v, R.string.checkout_title);

		pullToRefreshView = (PullToRefreshScrollView) v.findViewById(R.id.scrollView);
		pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshView.setOnRefreshListener(refreshListener);
		
		scrollView = pullToRefreshView.getRefreshableView();
		container = scrollView.findViewById(R.id.container);
		// Kept hidden until loader.onSuccess makes it visible.
		container.setVisibility(View.INVISIBLE);
		
		scrollView.setBackgroundColor(getResources().getColor(R.color.main_bg));
		scrollView.setFadingEdgeLength(0);
		
		// The SummaryHolder constructor attaches the click listener fields and fills the pay
		// spinner; those listeners are field initializers, so they already exist when createView
		// runs.
		summaryHolder = new SummaryHolder(scrollView);
		
		itemListView = (ListView) scrollView.findViewById(R.id.item_listview);
		itemListView.setDividerHeight(0);
		itemListView.setBackgroundColor(getResources().getColor(R.color.main_bg));
		itemListView.setSelector(R.drawable.list_view_bg);
		itemListView.setFadingEdgeLength(0);
		// The list is created here, before the delayed refresh below, so the loader callbacks can
		// clear and refill it.
		items = new ArrayList<CheckoutListItemInfo>();
		checkoutAdapter = new CheckoutListAdapter(getActivity(), items);
		checkoutAdapter.setFragment(this);
		itemListView.setAdapter(checkoutAdapter);
		
		// After 100 ms, setRefreshing() fires refreshListener, which starts the first load.
		this.pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.setRefreshing();
			}
		}, 100);
		
		return v;
	}
	
	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.back;
	}
	
	/**
	 * Common end of every network callback: it hides the loading overlay, clears loading so a new
	 * pull can start, and stops the pull-to-refresh spinner.
	 */
	private void showLoadingFinished() {
		hideLoading();
		loading = false;
		if (pullToRefreshView != null)
			pullToRefreshView.onRefreshComplete();
	}
	
	/**
	 * Holds the summary views found in the scroll view and binds them from a full checkout, a
	 * credit choice or a VIP choice. bindCredit and bindVip change only the discount, freight and
	 * payable amounts, so the product total stays as bindCheckout set it.
	 */
	final class SummaryHolder {
		TextView addAddButton;
		TextView consigneeText;
		TextView areaText;
		TextView fullAddressText;
		TextView phoneText;
		TextView amountText;
		TextView totalText;
		TextView freeText;
		TextView freightText;
		TextView payText;
		
		View creditButton;
		TextView creditDetail;
		
		View vipLayout;
		TextView vipDetail;
		View vipButton;
		
		public SummaryHolder(View root) {
			addAddButton = (TextView) root.findViewById(R.id.addr_add);
			consigneeText = (TextView) root.findViewById(R.id.addr_name);
			areaText = (TextView) root.findViewById(R.id.addr_area);
			fullAddressText = (TextView) root.findViewById(R.id.addr_alladdress);
			phoneText = (TextView) root.findViewById(R.id.addr_phone);
			amountText = (TextView) root.findViewById(R.id.money_amount);
			totalText = (TextView) root.findViewById(R.id.money_total_price);
			freeText = (TextView) root.findViewById(R.id.money_free_price);
			freightText = (TextView) root.findViewById(R.id.money_freight_price);
			payText = (TextView) root.findViewById(R.id.money_pay_price);
			
			root.findViewById(R.id.addr_panel).setOnClickListener(addressClickListener);
			
			root.findViewById(R.id.turn_2_pay).setOnClickListener(payClickListener);
			
			creditDetail = (TextView) root.findViewById(R.id.credit_detail);
			creditButton = root.findViewById(R.id.btn_credit);
			creditButton.setOnClickListener(creditClickListener);
			
			vipLayout = root.findViewById(R.id.vip_layout);
			vipDetail = (TextView) root.findViewById(R.id.vip_detail);
			vipButton = root.findViewById(R.id.btn_vip);
			vipButton.setOnClickListener(vipClickListener);
			
			View spinnerView = root.findViewById(R.id.spinner_1);
			// The spinner is looked up inside the spinner_1 view, not directly under root.
			paySpinner = (Spinner) spinnerView.findViewById(R.id.spinner);
			
			ArrayAdapter<PayOption> adapter = new ArrayAdapter<CheckoutFragment.PayOption>(getActivity(),
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			payAdapter = adapter;
			// The spinner shows each option through toString(), which returns its label; the
			// selected option's payType is sent with the order.
			payAdapter.add(new PayOption("alipay", 1, getResources().getString(R.string.checkout_pay_alipay)));
			payAdapter.add(new PayOption("paypal", 19, getResources().getString(R.string.checkout_pay_paypal)));
			
			paySpinner.setAdapter(payAdapter);
		}
		
		/**
		 * Address fields are filled only when an address exists, and otherwise only the add button
		 * shows. The credit button is enabled only for a non-empty credit list. The VIP section
		 * shows only while the current user's level period includes the current time.
		 */
		public final void bindCheckout(CheckoutInfo info) {
			final Address address = info.getAddress();
			final boolean hasAddress = address != null;
			
			if (hasAddress) {
				consigneeText.setText(address.getConsignee());
				areaText.setText(address.getAddress());
				fullAddressText.setText(address.getAlladdress());
				phoneText.setText(address.getMobile());
			}
			
			ArrayList<Credit> credits = info.getCredits();
			boolean hasCredit = credits != null && !credits.isEmpty();
			creditButton.setEnabled(hasCredit);
			int creditStringColor;
			if (hasCredit) {
				creditStringColor = getResources().getColor(R.color.black);
			} else {
				creditStringColor = getResources().getColor(R.color.textColor_unselected);
			}
			creditDetail.setTextColor(creditStringColor);
			final int creditStringResId = hasCredit ? R.string.checkout_credit_hint : R.string.checkout_credit_none;
			creditDetail.setText(creditStringResId);
			
			boolean hasVip = false;
			UserLevel userlevel = BraveZaApp.getInstance().getCurrentUser().getUserlevel();
			if (userlevel != null) {
				// level period is given in seconds
				long start = Long.parseLong(userlevel.getLevelstartat()) * 1000L;
				// For example, start "1000" and end "2000" become 1,000,000 and 2,000,000 ms.
				// Long.parseLong throws NumberFormatException on a null or non-numeric string.
				long end = Long.parseLong(userlevel.getLevelendat()) * 1000L;
				long now = System.currentTimeMillis();
				// Both bounds are inclusive.
				if (now <= end && now >= start) {
					hasVip = true;
					levelName = userlevel.getLevelname();
				}
			}
			if (hasVip) {
				vipLayout.setVisibility(View.VISIBLE);
				vipButton.setEnabled(hasVip);
				
				final int vipStringColor;
				if (hasVip) {
					vipStringColor = getResources().getColor(R.color.black);
				} else {
					vipStringColor = getResources().getColor(R.color.textColor_unselected);
				}
				vipDetail.setTextColor(vipStringColor);
				final int vipStringResId = hasVip ? R.string.checkout_vip_hint : R.string.checkout_vip_none;
				vipDetail.setText(vipStringResId);
			} else {
				vipLayout.setVisibility(View.GONE);
			}
			
			// The add button and the four address fields always have opposite visibility.
			addAddButton.setVisibility(hasAddress ? View.GONE : View.VISIBLE);
			final int addrMoreVisibility = hasAddress ? View.VISIBLE : View.GONE;
			consigneeText.setVisibility(addrMoreVisibility);
			areaText.setVisibility(addrMoreVisibility);
			fullAddressText.setVisibility(addrMoreVisibility);
			phoneText.setVisibility(addrMoreVisibility);
			
			final String amountString = getString(R.string.checkout_total_amount,
					info.getQuantity());
			
			amountText.setText(amountString);
			
			// productAmount is kept for the VIP fragment; each of the four prices is formatted by
			// Pojo.getPriceStr.
			productAmount = info.getProductamount();
			setPrice(totalText, productAmount);
			setPrice(freeText, info.getCreditamount());
			setPrice(freightText, info.getFreight());
			setPrice(payText, info.getPayamount());
		}
		
		/**
		 * Applies a credit returned for request 1. It disables pull-to-refresh, shows the credit
		 * code with result.getNum(), and replaces the discount, freight and payable amounts with
		 * the figures from result.
		 */
		public final void bindCredit(Credit credit, CreditSelectResult result) {
			if (pullToRefreshView != null)
				pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			
			final String creditString = getString(
					R.string.credit_use_content, credit.getCode(),
					result.getNum());
			
			creditDetail.setText(creditString);
			
			setPrice(freeText, result.getCreditamount());
			setPrice(freightText, result.getShowfreight());
			setPrice(payText, result.getPayamount());
		}
		
		/**
		 * The detail shows the hint for unused and levelName for used, and any other state leaves
		 * the text as it was. After a VIP choice the credit button is disabled, greyed out and
		 * reset to its hint.
		 */
		public final void bindVip(UsageTypes.Usage useState, VIPSelectResult vipSelectResult) {
			if (pullToRefreshView != null)
				pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			
			if (useState == UsageTypes.Usage.unused) {
				vipDetail.setText(R.string.checkout_vip_hint);
			} else if (useState == UsageTypes.Usage.used) {
				vipDetail.setText(levelName);
			}
			
			setPrice(freeText, vipSelectResult.getLevelamout());
			setPrice(freightText, vipSelectResult.getShowfreight());
			setPrice(payText, vipSelectResult.getPayamount());
			
			creditButton.setEnabled(false);
			final int vipTextColor = getResources().getColor(R.color.textColor_unselected);
			creditDetail.setTextColor(vipTextColor);
			creditDetail.setText(R.string.checkout_credit_hint);
		}
		
		private void setPrice(TextView tv, double price) {
			tv.setText(Pojo.getPriceStr(price));
		}
	}
	
	/**
	 * Spinner entry that pairs a pay code and numeric type with the label it displays.
	 */
	final class PayOption {
		public String payCode;
		public int payType;
		public String payLabel;
		
		public PayOption(String code, int type, String label) {
			this.payCode = code;
			this.payType = type;
			this.payLabel = label;
		}
		
		@Override
		public final String toString() {
			return payLabel;
		}
	}

	View.OnClickListener addressClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArrayList<Address> addressList = checkoutInfo != null ? checkoutInfo
					.getAddresses() : new ArrayList<Address>();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("address_list", addressList);
			bundle.putDouble("productamount", checkoutInfo.getProductamount());
			bundle.putDouble("creditamount", checkoutInfo.getCreditamount());
			// Request 1 is also used for credit selection, and onActivityResult tells the two
			// apart by the "credit" extra.
			MyFragmentActivity.startFragmentForResult(CheckoutFragment.this, SelectAddressFragment.class, 1, bundle);
		}
	};

	View.OnClickListener payClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// each item as "shipCode$remark", items joined by "||"
			StringBuilder shipCodes = new StringBuilder();
			Iterator<CheckoutListItemInfo> iterator = items.iterator();
			while (iterator.hasNext()) {
				// The separator goes only before the second and later items. For example, ship
				// codes A with remark "x" and B with a null remark give "A$x||B$".
				if (shipCodes.length() > 0) {
					shipCodes.append("||");
				}
				CheckoutListItemInfo info = iterator.next();
				String remark = info.getRemark();
				if (remark == null) remark = "";
				shipCodes.append(info.getShipCode() + "$" + remark);
			}
			
			// The adapter always holds two options and the first is selected by default, so an
			// option is always selected here.
			PayOption payOption = (PayOption) paySpinner.getSelectedItem();
			final int payType = payOption.payType;
			showLoading();
			// On success, data is the payment URL string, which opens in WebFragment under the pay
			// title.
			new AddOrderProtocol(shipCodes.toString(), payType,
					new BaseProtocol.ProtocolCallback() {

						@Override
						public void onSuccess(Object data) {
							String result = (String) data;
							showLoadingFinished();
							if (destroyed) {
								return;
							}
							
							Bundle bundle = new Bundle();
							bundle.putInt("title_id", R.string.pay_title);
							bundle.putString("url", result);
							bundle.putBoolean("is_back_finish", true);
							bundle.putBoolean("show_option", true);
							MyFragmentActivity.startFragment(getActivity(), WebFragment.class, bundle);
						}

						@Override
						public void onError(String errorMessage) {
							showLoadingFinished();
							if (destroyed) {
								return;
							}
							
							ToastUtil.showToast(errorMessage);
						}
					}).executePost();
		}
	};
	
	View.OnClickListener creditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing until a checkout has loaded.
			if (checkoutInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("credit_list", checkoutInfo.getCredits());
				bundle.putDouble("productamount", checkoutInfo.getProductamount());
				bundle.putDouble("freight", checkoutInfo.getFreight());
				MyFragmentActivity.startFragmentForResult(CheckoutFragment.this, CreditsSelectFragment.class, 1, bundle);
			}
		}
	};
	
	View.OnClickListener vipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("leveluse", true);
			bundle.putSerializable("vip_use_state", vipUseState);
			bundle.putDouble("productamount", productAmount);
			// Request 16 is handled in onActivityResult by reading the returned vip_use_state and
			// "data" extras.
			MyFragmentActivity.startFragmentForResult(CheckoutFragment.this, VipDetailFragment.class, 16, bundle);
		}
	};
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 1 is shared by address selection and credit selection. Only a result carrying a
		// "credit" extra is bound as a credit. Any other OK result, such as a chosen address,
		// falls through to pullToRefreshView.setRefreshing().
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				boolean selectCredit = false;
				if (data != null) {
					final Credit credit = data.getParcelableExtra("credit");
					if (credit != null) {
						selectCredit = true;
						final CreditSelectResult result = data.getParcelableExtra("result");
						summaryHolder.bindCredit(credit, result);
					}
				}
				
				if (!selectCredit) {
					if (pullToRefreshView != null)
						pullToRefreshView.setRefreshing();
				}
			}
		} else if (requestCode == 16) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The state is stored before binding, so a later tap on the VIP button sends
					// the updated value.
					vipUseState = (UsageTypes.Usage) data.getSerializableExtra("vip_use_state");
					VIPSelectResult vipSelectResult = data.getParcelableExtra("data");
					summaryHolder.bindVip(vipUseState, vipSelectResult);
				} else {
					// An OK result without an intent triggers a full reload instead of a local
					// rebind.
					if (pullToRefreshView != null)
						pullToRefreshView.setRefreshing();
				}
			}
		}
	}
	
}
