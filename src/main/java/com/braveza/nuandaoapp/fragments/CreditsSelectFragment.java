/*
 * Lets the user pick one credit for an order and hands the server's pricing for that choice back
 * to the calling activity. onCreate reads the credits, the product amount and the freight from the
 * arguments. It puts a total-mode summary row first, whose total is the sum of amount × n over the
 * passed credits. Tapping a row builds a type_id token and posts a SelectCreditProtocol with that
 * row's n, the product amount and the freight. On success, the chosen credit and the result go
 * into a RESULT_OK Intent and the activity finishes; isLoading and the loading indicator allow
 * only one selection request at a time.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.adapters.CreditListAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.SelectCreditProtocol;
import com.braveza.nuandaoapp.pojo.Credit;
import com.braveza.nuandaoapp.pojo.CreditSelectResult;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;

/**
 * 我的优惠券信息
 */
public class CreditsSelectFragment extends BaseFragment {

    private ListView listView;
    private CreditListAdapter adapter;

    /**
     * When arguments exist, index 0 is the summary row and the passed credits follow in their
     * original order.
     */
    private ArrayList<Credit> credits;
    /**
     * Read from the "productamount" and "freight" arguments and passed unchanged to the selection
     * request; both stay 0 when there are no arguments.
     */
    private double productAmount;
    private double freight;

    boolean isLoading;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        credits = new ArrayList<Credit>();
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<Credit> array = args.getParcelableArrayList("credit_list");
            // Example: credits with amount 10 and n 2, and with amount 5 and n 1, give a total of
            // 25. A missing or empty list gives 0.
            double total = 0;
            if (array != null && !array.isEmpty()) {
                for (Credit c : array) {
                    total += c.getAmount() * c.getN();
                }
            }
            // The summary row is added even when the passed list is null or empty, so at least one
            // row is shown whenever arguments exist.
            Credit c = new Credit();
            c.setTotalMode(true);
            c.setTotal(total);
            credits.add(c);
            if (array != null) {
                credits.addAll(array);
            }
            productAmount = args.getDouble("productamount");
            freight = args.getDouble("freight");
        }
    }

    @Override
    protected final int getLeftButtonIcon() {
        return R.drawable.back;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_credit_select, null);

        //设置顶部栏
        setupTitleBar(view, R.string.use_credit_title);

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
        listView.setDividerHeight(0);
        adapter = new CreditListAdapter(getActivity(), credits, true);
        listView.setAdapter(adapter);

        return view;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
            // Positions outside the list are ignored.
            if (credits != null && position >= 0 && position < credits.size()) {
                final Credit credit = credits.get(position);
                if (!isLoading) {
                    isLoading = true;
                    showLoading();
                    // The token has the form type_id. Type 2 with id 7 gives "2_7", and a positive
                    // type with id 0 or less gives "2_". A type of 0 or less keeps "-1_".
                    String token = "-1_";
                    if (credit != null) {
                        int type = credit.getType();
                        if (type > 0) {
                            token = type + "_";
                            int id = credit.getId();
                            if (id > 0) {
                                token += id;
                            }
                        }
                    }
                    // The request runs asynchronously. Its callbacks capture the tapped credit so
                    // it can be returned with the server result.
                    new SelectCreditProtocol(token, credit.getN(), productAmount, freight, new BaseProtocol.ProtocolCallback() {
                        @Override
                        public final void onSuccess(Object o) {
                            CreditSelectResult result = (CreditSelectResult) o;
                            isLoading = false;
                            hideLoading();
                            // Both results go back only while the fragment is alive: the chosen
                            // credit under "credit" and the server result under "result".
                            // Finishing the activity then closes the selection screen.
                            if (!destroyed) {
                                Intent data = new Intent();
                                data.putExtra("credit", credit);
                                data.putExtra("result", result);
                                getActivity().setResult(Activity.RESULT_OK, data);
                                getActivity().finish();
                            }
                        }

                        @Override
                        public final void onError(String s) {
                            // On failure the screen stays open so another row can be picked; the
                            // message is toasted only if the fragment still exists.
                            isLoading = false;
                            hideLoading();
                            if (!destroyed) {
                                ToastUtil.showToast(s);
                            }
                        }
                    }).executePost();
                }
            }
        }
    };
}
