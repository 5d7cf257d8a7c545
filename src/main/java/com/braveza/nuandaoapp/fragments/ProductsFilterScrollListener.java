/*
 * Loads the next page when the grid stops scrolling with its last item in view. onScroll keeps the
 * fragment's totalItemCount current, and onScrollStateChanged compares the last visible position
 * with it. The fragment's loading flag stops a second request while one is out.
 */
package com.braveza.nuandaoapp.fragments;

import android.widget.AbsListView;

final class ProductsFilterScrollListener implements AbsListView.OnScrollListener {
    final ProductsFilterFragment fragment;

    ProductsFilterScrollListener(ProductsFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // With 20 items, stopping at position 19 triggers a load.
        if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == fragment.totalItemCount - 1) {
            if (fragment.loading) return;

            // refreshing false makes the callback append this page rather than replace the list.
            fragment.refreshing = false;
            fragment.loading = true;
            fragment.request.execute();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.totalItemCount = totalItemCount;
    }
}
