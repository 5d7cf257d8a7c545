/*
 * Receives the outcome of a ProductFilterRequest started by ProductsFilterFragment and writes it
 * back into that fragment's package-private fields. On both success and error it ends the
 * pull-to-refresh animation and clears the loading flag. That flag is what the fragment and its
 * scroll listener check before starting a request. It also restores the right-hand color button
 * that refresh() hid. On success it replaces or appends the product list according to the
 * fragment's refreshing flag, then passes the returned colors to the color picker of the activity
 * hosting the fragment.
 */
package com.braveza.nuandaoapp.fragments;

import android.view.View;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.ProductFilterResult;

final class ProductsFilterCallback implements BaseProtocol.ProtocolCallback {
    final ProductsFilterFragment fragment;

    ProductsFilterCallback(ProductsFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast relies on the request reporting a ProductFilterResult on success.
        ProductFilterResult result = (ProductFilterResult) data;

        if (fragment.pullToRefreshGrid != null) {
            fragment.pullToRefreshGrid.onRefreshComplete();
        }
        // Cleared ahead of the destroyed check, so a finished request never keeps later loads
        // blocked.
        fragment.loading = false;

        // Brings back the button refresh() made invisible, wired to menuClickListener, which opens
        // the host's sliding color menu.
        fragment.rightTextButton.setText(R.string.color);
        fragment.rightTextButton.setVisibility(View.VISIBLE);
        fragment.rightTextButton.setOnClickListener(fragment.menuClickListener);

        if (fragment.destroyed) return;

        // refreshing is true for a first-page load from refresh() and false for a next page from
        // pull-up or scrolling to the end. A first page therefore replaces the list and later
        // pages append: 20 shown plus 20 received gives 40.
        if (fragment.refreshing) {
            fragment.products.clear();
        }
        fragment.products.addAll(result.getProductList());
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }

        // Mode picks the host class: CATEGORY pages live in MainActivity, the others in
        // MyFragmentActivity, as in the fragment's onCreate.
        if (fragment.mode == ColorSource.CATEGORY) {
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            mainActivity.getColorFragment().setColors(result.getColorList());
        } else {
            MyFragmentActivity fragmentActivity = (MyFragmentActivity) fragment.getActivity();
            fragmentActivity.getColorFragment().setColors(result.getColorList());
        }
    }

    @Override
    public void onError(String message) {
        if (fragment.pullToRefreshGrid != null) {
            fragment.pullToRefreshGrid.onRefreshComplete();
        }
        fragment.loading = false;

        fragment.rightTextButton.setText(R.string.color);
        fragment.rightTextButton.setVisibility(View.VISIBLE);
        fragment.rightTextButton.setOnClickListener(fragment.menuClickListener);

        if (fragment.destroyed) return;
    }
}
