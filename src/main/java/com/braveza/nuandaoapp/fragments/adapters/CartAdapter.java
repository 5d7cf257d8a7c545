/*
 * Cart list adapter in which a null list entry stands for the summary row and every other entry is
 * a CartItemDetail row. Edit mode swaps each item's plain count text for a quantity spinner and a
 * delete button, and hides the total row's checkout button. Spinner changes and delete taps post
 * update or delete requests and show the owning fragment's loading indicator. So setFragment must
 * be called before the user can interact. Both callbacks hide that indicator and store the
 * returned CartInfo on the app instance. The total row reads its numbers from that shared
 * CartInfo, not from the list.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.CheckoutFragment;
import com.braveza.nuandaoapp.network.BaseProtocol.ProtocolCallback;
import com.braveza.nuandaoapp.request.DeleteCartProtocol;
import com.braveza.nuandaoapp.request.UpdateCartProtocol;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.CartItemDetail;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;

public final class CartAdapter extends FragmentAwareAdapter {
	private ArrayList<CartItemDetail> cartItems;
	private LayoutInflater inflater;
	private boolean editMode;
	/**
	 * One total row view, built on first need and returned for every null entry; convertView is
	 * ignored for it.
	 */
	private CartTotalViewHolder totalHolder;
	private Context context;

	public CartAdapter(Context context, ArrayList<CartItemDetail> cartItems) {
		this.cartItems = cartItems;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cartItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getCount() > 0 ? cartItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartItemDetail detail = cartItems.get(position);
		View v;
		// A null entry stands for the total row
		if (detail == null) {
			if (totalHolder == null) {
				View totalView = inflater.inflate(R.layout.item_cart_total, parent, false);
				totalHolder = new CartTotalViewHolder(totalView);
			}
			CartTotalViewHolder holder = totalHolder;
			CartInfo cartInfo = BraveZaApp.getInstance().getCartInfo();
			// Without cart info, the count and price keep whatever text they last showed.
			if (cartInfo != null) {
				holder.countView.setText(context.getString(R.string.cart_item_total_count_lbl, cartInfo.getQuantity()));
				holder.totalPriceView.setText(cartInfo.getCostStr());
			}
			holder.balanceView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
			v = totalHolder.itemView;
		} else {
			CartItemViewHolder holder ;
			// The total row view carries no holder tag, so the instanceof check makes a recycled
			// total view lead to a fresh item inflate instead.
			if (convertView != null && convertView.getTag() instanceof CartItemViewHolder) {
				holder = (CartItemViewHolder)convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_cart, parent, false);
				holder = new CartItemViewHolder(convertView);
				convertView.setTag(holder);
			} 
			holder.bind(detail);
			v = convertView;
		}

		return v;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		// XOR is true only when the value actually changes, so repeat calls do not rebuild the
		// list.
		if (this.editMode ^ editMode) {
			this.editMode = editMode;
			this.notifyDataSetChanged();
		}
	}

	View.OnClickListener deleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the CartItemDetail set by bind, so the tapped row's current item is the
			// one deleted.
			CartItemDetail details = (CartItemDetail) v.getTag();
			if (details != null) {
				fragment.showLoading();
				new DeleteCartProtocol(details.getId(), deleteCallback).executePost();
			}
		}
	};

	final class CartItemViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView priceView;
		TextView countView;
		View countSpinnerView;
		Spinner spinner;
		ArrayAdapter<Integer> quantityAdapter;
		View deleteView;
		public View countLabelView;

		public CartItemViewHolder(View itemView) {
			quantityAdapter = new ArrayAdapter<Integer>(context,android.R.layout.simple_spinner_item);
			this.imageView = (ImageView) itemView.findViewById(R.id.img);
			this.nameView = (TextView) itemView.findViewById(R.id.name);
			this.priceView = (TextView) itemView.findViewById(R.id.price);
			this.countView = (TextView) itemView.findViewById(R.id.count);
			this.countSpinnerView = itemView.findViewById(R.id.count_spinner);
			this.deleteView = itemView.findViewById(R.id.delete);
			this.countLabelView = itemView.findViewById(R.id.count_lbl);

			this.spinner = (Spinner)countSpinnerView.findViewById(R.id.spinner);
			spinner.setOnItemSelectedListener(new QuantityListener());
			quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(quantityAdapter);
			deleteView.setOnClickListener(deleteListener);
		}

		public void bind(CartItemDetail detail) {
			nameView.setText(detail.getProductname());
			countView.setText(detail.getQuantity() + "");
			priceView.setText(detail.getShopPriceStr());

			// Both listeners read the item from these tags, which are reset on each bind so
			// recycled rows act on the right item.
			spinner.setTag(detail);
			deleteView.setTag(detail);

			// Fills the spinner before the visibility change, so the selection matches the stored
			// quantity.
			this.updateQuantitySpinner(detail.getSelectnum(), detail.getQuantity());
			int visibility = editMode ? View.VISIBLE : View.GONE;
			countSpinnerView.setVisibility(visibility);
			deleteView.setVisibility(visibility);

			visibility = editMode ? View.GONE : View.VISIBLE;
			countView.setVisibility(visibility);
			countLabelView.setVisibility(visibility);

			BraveZaApp.getInstance().finalBitmap.display(imageView, detail.getImg());
		}

		/**
		 * Builds choices 1..selectNum and selects the current quantity clamped to that range; for
		 * example, selectNum 5 and quantity 7 give entries 1-5 with index 4, that is 5, selected.
		 */
		private void updateQuantitySpinner(int selectNum, int quantity) {
			this.quantityAdapter.clear();
			for (int i=0; i<selectNum; i++) {
				this.quantityAdapter.add(i+1);
			}
			if (quantity > selectNum) {
				quantity = selectNum;
			}
			this.spinner.setSelection(quantity-1);
			this.quantityAdapter.notifyDataSetChanged();
		}
	}
	final class CartTotalViewHolder {
		View itemView;
		TextView countView;
		TextView totalPriceView;
		View balanceView;

		public CartTotalViewHolder(View itemView) {
			this.itemView = itemView;
			this.countView = (TextView)itemView.findViewById(R.id.count);
			this.totalPriceView = (TextView)itemView.findViewById(R.id.total_price);
			this.balanceView = itemView.findViewById(R.id.balance);
			balanceView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens checkout from the total row's balance button, which is hidden in edit
					// mode.
					MyFragmentActivity.startFragment(context, CheckoutFragment.class);
				}
			});
		}
	}

	final class QuantityListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			CartItemDetail detail = (CartItemDetail) parent.getTag();
			if (detail != null) {
				// Spinner positions are zero-based while choices start at 1, so position 0 means
				// quantity 1.
				int quantity = ((position + 1));
				// Selections that equal the stored quantity, such as the one updateQuantitySpinner
				// sets, send no request.
				if (quantity != detail.getQuantity()) {
					fragment.showLoading();
					new UpdateCartProtocol(detail.getProductid(), detail.getSubid(), quantity, quantityCallback).executePost();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private ProtocolCallback<CartInfo> quantityCallback = new ProtocolCallback<CartInfo>() {

		@Override
		public void onSuccess(CartInfo cartInfo) {
			fragment.hideLoading();
			// Only the shared cart info is updated here; this callback does not notify the adapter
			// itself.
			BraveZaApp.getInstance().setCartInfo(cartInfo);
		}

		@Override
		public void onError(String errorMsg) {
			fragment.hideLoading();
			ToastUtil.showToast(errorMsg);
		}
	};
	private ProtocolCallback<CartInfo> deleteCallback = new ProtocolCallback<CartInfo>() {
		@Override
		public void onSuccess(CartInfo cartInfo) {
			// Hides loading before storing the result and showing the success message.
			fragment.hideLoading();
			BraveZaApp.getInstance().setCartInfo(cartInfo);
			ToastUtil.showToast(R.string.cart_item_delete_success);

		}

		@Override
		public void onError(String errorMsg) {
			fragment.hideLoading();
			ToastUtil.showToast(errorMsg);
		}
	};
}
