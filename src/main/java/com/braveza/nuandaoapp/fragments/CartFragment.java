/*
 * Shows the app-wide cart as a list, with CartAdapter drawing each item and a trailing null row as
 * the total. createView shows the cached cart at once and then asks CartProtocol for a fresh one.
 * The fresh cart reaches the list through onCartQuantityChanged, so the protocol's success
 * callback only hides the loading indicator. The right title button flips the adapter between edit
 * and normal mode.
 */
package com.braveza.nuandaoapp.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.adapters.CartAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.CartItemDetail;
import com.braveza.nuandaoapp.request.CartProtocol;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;

/**
 * 购物车：商品逐行列出，最后一行（null）是合计。标题栏右侧按钮切换编辑模式；购物车每次变化都重新显示。
 */
public class CartFragment extends BaseFragment {

	/**
	 * Owned by this fragment and handed to CartAdapter once; showCart refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private final ArrayList<CartItemDetail> items = new ArrayList<CartItemDetail>();
	private CartAdapter adapter;

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_cart, null);
		setupTitleBar(view, R.string.cart_title);
		adapter = new CartAdapter(getActivity(), items);
		adapter.setFragment(this);
		((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
		// Runs only after adapter is assigned, because showCart calls notifyDataSetChanged on it.
		showCart(BraveZaApp.getInstance().getCartInfo());

		showLoading();
		// CartProtocol stores the cart app-wide, and the cart observer then shows it.
		new CartProtocol(new BaseProtocol.ProtocolCallback<CartInfo>() {
			@Override
			public void onSuccess(CartInfo result) {
				hideLoading();
			}

			@Override
			public void onError(String message) {
				hideLoading();
				ToastUtil.showToast(message);
			}
		}).execute();
		return view;
	}

	private void showCart(CartInfo cartInfo) {
		items.clear();
		if (cartInfo != null && cartInfo.getItems() != null) {
			items.addAll(cartInfo.getItems());
		}
		// Always appended, even for a null or itemless cart, so the list never has zero rows: an
		// empty cart gives just [null].
		items.add(null);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCartQuantityChanged(int quantity) {
		// adapter is null until createView runs; without this check an early cart change would
		// throw inside showCart.
		if (adapter != null) {
			showCart(BraveZaApp.getInstance().getCartInfo());
		}
	}

	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}

	@Override
	protected int getRightButtonText() {
		return R.string.cart_edit;
	}

	@Override
	protected View.OnClickListener getRightButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.setEditMode(!adapter.isEditMode());
				// Reads isEditMode after the flip, so the label is Done while editing and Edit
				// otherwise.
				rightTextButton.setText(adapter.isEditMode() ? R.string.cart_done : R.string.cart_edit);
			}
		};
	}
}
