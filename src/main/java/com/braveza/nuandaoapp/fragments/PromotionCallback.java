/*
 * Writes the result of PromotionFragment's product request back into that fragment. Both outcomes
 * end the pull-to-refresh animation and clear loading, so the next load can start. On success the
 * products replace the list when refreshing marks a first-page load, and are appended otherwise.
 * The adapter is then told to redraw.
 */
package com.braveza.nuandaoapp.fragments;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.ProductFilterResult;

final class PromotionCallback implements BaseProtocol.ProtocolCallback {
    final PromotionFragment fragment;

    PromotionCallback(PromotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        ProductFilterResult result = (ProductFilterResult) data;

        if (fragment.pullToRefreshGrid != null) {
            fragment.pullToRefreshGrid.onRefreshComplete();
        }
        fragment.loading = false;

        if (fragment.destroyed) return;

        if (fragment.refreshing) {
            fragment.products.clear();
        }
        // With refreshing false, 20 shown plus 20 received leaves 40 in the grid.
        fragment.products.addAll(result.getProductList());
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String message) {
        if (fragment.pullToRefreshGrid != null) {
            fragment.pullToRefreshGrid.onRefreshComplete();
        }
        fragment.loading = false;

        if (fragment.destroyed) return;
    }
}
