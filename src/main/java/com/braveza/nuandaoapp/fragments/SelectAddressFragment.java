/*
 * Shows the address list passed in the fragment arguments and lets the user pick one. Picking
 * posts the address id, product amount and credit amount through SelectAddressProtocol, and on
 * success the host activity finishes with RESULT_OK. The title bar's right button opens
 * AddAddressFragment for a result. An address that comes back is appended to the same list the
 * adapter reads, after the default flag is cleared on every existing entry. A loading flag stops a
 * second tap from starting another request while one is pending.
 */
package com.braveza.nuandaoapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.adapters.AddressAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.SelectAddressProtocol;
import com.braveza.nuandaoapp.pojo.Address;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;

/**
 * 选择收货地址
 */
public class SelectAddressFragment extends BaseFragment {

    private ListView listView;
    private AddressAdapter adapter;
    /**
     * Backing list shared with the adapter; new items are added in place, so notifyDataSetChanged
     * shows them without building a new adapter.
     */
    private ArrayList<Address> addresses;

    /**
     * Amounts from the arguments, forwarded to the select request after truncation to int.
     */
    private double productAmount;
    private double creditAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments or no "address_list" entry, the list falls back to empty, so the
        // adapter and click handler never see null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            addresses = bundle.getParcelableArrayList("address_list");
            productAmount = bundle.getDouble("productamount");
            creditAmount = bundle.getDouble("creditamount");
        }

        if (addresses == null) {
            addresses = new ArrayList<Address>();
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_select_address, null);
        setupTitleBar(view, R.string.select_addr_title);

        listView = (ListView) view.findViewById(R.id.listView);
        View noticeView = view.findViewById(R.id.notice);
        // The ListView shows the notice view instead of rows whenever the adapter reports no
        // items.
        listView.setEmptyView(noticeView);
        listView.setOnItemClickListener(onItemClickListener);

        adapter = new AddressAdapter(getActivity(), addresses);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.back;
    }

    @Override
    protected int getRightButtonText() {
        return R.string.select_addr_create;
    }

    @Override
    protected View.OnClickListener getRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFragmentActivity.startFragmentForResult(SelectAddressFragment.this, AddAddressFragment.class);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled; any other result leaves the list
        // unchanged.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            Address address = data.getParcelableExtra("address");
            if (address != null) {
                // The new address becomes the only default, so every existing entry loses its
                // default flag before it is appended at the end.
                for (Address a : addresses) {
                    a.setDefault(false);
                }
                addresses.add(address);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True from the moment a select request is sent until its callback runs; both callbacks reset
     * it first, so a failed request lets the user tap again.
     */
    boolean loading;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions outside the list, e.g. position 3 on a three-item list (indexes 0
            // to 2) returns without a request.
            if (addresses == null || position < 0 || position >= addresses.size()) {
                return;
            }

            Address address = addresses.get(position);
            if (address == null) {
                return;
            }

            if (!loading) {
                loading = true;

                showLoading();
                // The amounts are cast to int, which drops the fraction: 99.9 is sent as 99.
                new SelectAddressProtocol(address.getId(), (int) productAmount, (int) creditAmount, new BaseProtocol.ProtocolCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        loading = false;
                        hideLoading();

                        // When the fragment is already destroyed, the loading state is still
                        // cleared but the activity is left alone.
                        if (!destroyed) {
                            getActivity().setResult(android.app.Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        loading = false;
                        hideLoading();

                        if (!destroyed) {
                            ToastUtil.showToast(message);
                        }
                    }
                }).executePost();
            }
        }
    };

}
