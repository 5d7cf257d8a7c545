/*
 * Builds a product page from two child fragments in a VerticalViewPager, plus a bottom bar for
 * size, add-to-cart and cart. Both child pages receive this fragment's own arguments. The pager
 * and a ProductReceiver are published through static fields so the children can reach them; a
 * product handed to the receiver fills the size spinner and enables adding. A successful add
 * stores the returned cart app-wide and opens the cart, and the badge follows the cart quantity
 * through onCartQuantityChanged.
 */
package com.braveza.nuandaoapp.fragments;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.detailUtils.FragmentTabAdapter;
import com.braveza.nuandaoapp.fragments.detailUtils.view.VerticalViewPager;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.DetailProduct;
import com.braveza.nuandaoapp.pojo.ProductSub;
import com.braveza.nuandaoapp.request.AddCartProtocol;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品页：上面是商品详情，下面是商品故事，由VerticalViewPager切换；底部选择尺码、加入购物车、打开购物车。
 * 两页都拿到同样的参数（"id"）。
 */
public class DetailFragment extends BaseFragment {

	/** 商品加载后由DetailProductFragment2交来 */
	public interface ProductReceiver {
		void setProduct(DetailProduct product);
	}

	/**
	 * Static, so each createView overwrites it; only the most recently built detail page is
	 * reachable through these two fields.
	 */
	public static VerticalViewPager verticalViewPager;
	public static ProductReceiver productReceiver;

	private DetailProduct product;
	private ArrayAdapter<ProductSub> sizeAdapter;
	private Spinner sizeSpinner;
	private TextView cartBadge;

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_detail, null);
		verticalViewPager = (VerticalViewPager) view.findViewById(R.id.detail_pager);
		// Refills the spinner with the product's sizes. sizeAdapter is assigned later in this
		// method, so the receiver must not be called before createView returns.
		productReceiver = new ProductReceiver() {
			@Override
			public void setProduct(DetailProduct p) {
				product = p;
				// Cleared first so an earlier product's sizes never remain; a product without subs
				// leaves the spinner empty and add-to-cart then does nothing.
				sizeAdapter.clear();
				if (p.getProductSubs() != null) {
					sizeAdapter.addAll(p.getProductSubs());
				}
			}
		};
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new DetailProductFragment2());
		pages.add(new DetailProductFragmentWebView());
		for (Fragment page : pages) {
			// The same Bundle instance goes to both pages, so both read the same "id".
			page.setArguments(getArguments());
		}
		verticalViewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), pages));

		sizeSpinner = (Spinner) view.findViewById(R.id.size_spinner);
		sizeAdapter = new ArrayAdapter<ProductSub>(getActivity(), R.layout.simple_spinner_item);
		sizeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		sizeSpinner.setAdapter(sizeAdapter);

		view.findViewById(R.id.add_cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductSub size = (ProductSub) sizeSpinner.getSelectedItem();
				// Does nothing until a product has arrived and a size is selected; each tap adds
				// one unit of that size.
				if (product != null && size != null) {
					showLoading();
					new AddCartProtocol(product.getId(), 1, size.getId(), addCartCallback).executePost();
				}
			}
		});
		view.findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFragmentActivity.startFragment(getActivity(), CartFragment.class);
			}
		});
		cartBadge = (TextView) view.findViewById(R.id.product_number_update);
		CartInfo cart = BraveZaApp.getInstance().getCartInfo();
		// Sets the badge from the cached cart at once; a null cart counts as 0, which hides it.
		onCartQuantityChanged(cart == null ? 0 : cart.getQuantity());
		return view;
	}

	/**
	 * Field initialiser, so the callback exists from construction, before the add button can be
	 * tapped.
	 */
	private final BaseProtocol.ProtocolCallback<CartInfo> addCartCallback = new BaseProtocol.ProtocolCallback<CartInfo>() {
		@Override
		public void onSuccess(CartInfo result) {
			hideLoading();
			// Stored before the cart opens, so CartFragment's cached cart is already this one.
			BraveZaApp.getInstance().setCartInfo(result);
			MyFragmentActivity.startFragment(getActivity(), CartFragment.class);
		}

		@Override
		public void onError(String message) {
			hideLoading();
			ToastUtil.showToast(message);
		}
	};

	@Override
	protected void onCartQuantityChanged(int quantity) {
		if (cartBadge != null) {
			cartBadge.setText(String.valueOf(quantity));
			// Example: quantity 3 shows "3"; 0 hides the badge.
			cartBadge.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
