/*
 * Opens the detail page of a tapped product. The grid position indexes straight into the
 * fragment's products list, which the adapter also displays, and the product's id is passed to
 * MyFragmentActivity.openDetail.
 */
package com.braveza.nuandaoapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.pojo.SaleProduct;

final class ProductsFilterItemClickListener implements AdapterView.OnItemClickListener {
    final ProductsFilterFragment fragment;

    ProductsFilterItemClickListener(ProductsFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SaleProduct product = fragment.products.get(position);
        MyFragmentActivity.openDetail(fragment.getActivity(), product.getId());
    }
}
