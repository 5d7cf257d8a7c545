/*
 * Shows one order passed in the fragment arguments, with its number, amount, date, address, price
 * breakdown and product list, plus pay and call buttons. createView builds the views and an
 * OrderDetailHolder, then refreshView fills them from the order field, keeping the content hidden
 * while no order is set. Paying opens a WebFragment for a result with REQUEST_ORDER_REFRESH. When
 * that result comes back, onActivityResult fetches the order list, swaps in the entry with the
 * same id and calls refreshView again. The loading flag keeps at most one of these requests
 * running.
 */
package com.braveza.nuandaoapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.adapters.CheckoutProductAdapter;
import com.braveza.nuandaoapp.pojo.Order;
import com.braveza.nuandaoapp.pojo.OrderProduct;
import com.braveza.nuandaoapp.pojo.Pojo;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.OrderListRequest;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;

public class OrderDetailFragment extends BaseFragment {

    /**
     * Request code that ties the payment page's result to the order re-fetch in onActivityResult.
     */
    private static final int REQUEST_ORDER_REFRESH = 1;

    private PullToRefreshScrollView refreshScrollView;
    private ScrollView scrollView;

    private Order order;
    private OrderDetailHolder holder;
    private ListView productListView;
    private CheckoutProductAdapter adapter;
    private ArrayList<OrderProduct> products;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expects a Parcelable Order under "order"; without arguments order stays null and the
            // detail stays hidden.
            order = bundle.getParcelable("order");
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_order_detail, null);
        setupTitleBar(view, R.string.order_detail_title);

        this.refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        // Pull-to-refresh is disabled, so the widget serves only as a scroll container.
        this.refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.scrollView = this.refreshScrollView.getRefreshableView();
        this.scrollView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        this.scrollView.setFadingEdgeLength(0);
        // Hidden until refreshView confirms there is an order to show.
        this.scrollView.setVisibility(View.INVISIBLE);
        this.holder = new OrderDetailHolder(scrollView);

        productListView = (ListView) this.scrollView.findViewById(R.id.listView);
        productListView.setDividerHeight(0);
        productListView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        productListView.setSelector(R.drawable.list_view_bg);
        productListView.setFadingEdgeLength(0);

        // The same list object is handed to the adapter and later refilled in place by
        // refreshView, so no new adapter is needed.
        products = new ArrayList<>();
        adapter = new CheckoutProductAdapter(getActivity(), products);
        adapter.setFragment(this);
        productListView.setAdapter(adapter);
        refreshView();

        return view;
    }

    /**
     * Binds the header and prices through the holder, then replaces the product rows with the
     * order's products; with no order the content is hidden.
     */
    private void refreshView() {
        if (order != null) {
            scrollView.setVisibility(View.VISIBLE);
            holder.bind(order);

            products.clear();
            products.addAll(order.getProducts());
            adapter.notifyDataSetChanged();
        } else {
            scrollView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.back;
    }

    /**
     * True while orderQuery is running; set in onActivityResult and cleared in both callbacks.
     */
    boolean loading;
    OrderListRequest orderQuery = new OrderListRequest(new BaseProtocol.ProtocolCallback() {
        @Override
        public void onSuccess(Object result) {
            ArrayList<Order> orders = (ArrayList<Order>) result;
            hideLoading();
            loading = false;
            // The loading indicator and flag are reset even when the fragment has been destroyed;
            // only the view work is skipped then.
            if (!destroyed) {
                // 支付完成后重新刷新订单状态
                for (Order order : orders) {
                    // Matches by id. If no fetched order has the same id, the previous order is
                    // kept and bound again.
                    if (OrderDetailFragment.this.order.getId() == order.getId()) {
                        OrderDetailFragment.this.order = order;
                        break;
                    }
                }
                // A paystatus above zero counts as paid and gives the success toast; zero or less
                // gives the failure toast.
                if (OrderDetailFragment.this.order != null
                        && OrderDetailFragment.this.order.getPaystatus() > 0) {
                    ToastUtil.showToast(R.string.order_detail_pay_success);
                } else {
                    ToastUtil.showToast(R.string.order_detail_pay_failed);
                }
                refreshView();
            }
        }

        @Override
        public void onError(String message) {
            hideLoading();
            loading = false;
            if (!destroyed) {
                ToastUtil.showToast(message);
            }
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request starts the re-fetch, so it also runs when the payment
        // page is closed without paying; a result that arrives while loading is ignored.
        if (requestCode == REQUEST_ORDER_REFRESH && !loading) {
            showLoading();
            loading = true;
            orderQuery.execute();
        }
    }

    /**
     * Finds the detail views inside the scroll view and wires the pay and contact buttons once;
     * bind can then be called again for each refreshed order.
     */
    final class OrderDetailHolder {
        TextView orderSn;
        TextView orderAmount;
        TextView orderDate;
        TextView addrName;
        TextView addrAddress;
        TextView addrPhone;
        TextView totalPrice;
        TextView freePrice;
        TextView freightPrice;
        TextView payPrice;
        private Button payButton;
        private Button contactButton;

        public OrderDetailHolder(View view) {
            this.orderSn = (TextView) view.findViewById(R.id.order_sn);
            this.orderAmount = (TextView) view.findViewById(R.id.order_amount);
            this.orderDate = (TextView) view.findViewById(R.id.order_date);
            this.addrName = (TextView) view.findViewById(R.id.addr_name);
            this.addrAddress = (TextView) view.findViewById(R.id.addr_alladdress);
            this.addrPhone = (TextView) view.findViewById(R.id.addr_phone);
            this.totalPrice = (TextView) view.findViewById(R.id.money_total_price);
            this.freePrice = (TextView) view.findViewById(R.id.money_free_price);
            this.freightPrice = (TextView) view.findViewById(R.id.money_freight_price);
            this.payPrice = (TextView) view.findViewById(R.id.money_pay_price);
            this.payButton = (Button) view.findViewById(R.id.option);
            this.contactButton = (Button) view.findViewById(R.id.contact_us);

            this.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("title_id", R.string.pay_title);
                    // The pay URL is read from the fragment's order when the button is tapped, so
                    // a refreshed order supplies its own URL.
                    bundle.putString("url", order.getPayonline());
                    bundle.putBoolean("is_back_finish", true);
                    bundle.putBoolean("show_option", true);
                    MyFragmentActivity.startFragmentForResult(OrderDetailFragment.this,
                            WebFragment.class, REQUEST_ORDER_REFRESH, bundle);
                }
            });

            this.contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_CALL dials the configured number directly; any exception, such as
                        // a missing call permission or no activity to handle it, becomes a toast.
                        Intent phoneIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:"
                                        + getString(R.string.contact_us_phone_number)));
                        startActivity(phoneIntent);
                    } catch (Exception e) {
                        ToastUtil.showToast(R.string.order_detail_contact_failed);
                    }
                }
            });
        }

        public void bind(Order order) {
            this.orderSn.setText(order.getOrdersn());
            this.orderAmount.setText(Pojo.getPriceDoubltStr(order.getOrderamount()));
            this.orderDate.setText(order.getOrderDate());
            this.addrName.setText(order.getConsignee());
            this.addrAddress.setText(order.getAlladdress());
            this.addrPhone.setText(order.getMobile());
            setPrice(totalPrice, order.getProductamount());
            setPrice(freePrice, order.getCreditamount());
            setPrice(freightPrice, order.getFreight());
            // The amount to pay is order amount plus freight: 100.0 and 10.0 give 110.0, formatted
            // by Pojo.getPriceStr.
            setPrice(payPrice, order.getOrderamount() + order.getFreight());

            // Only a paystatus of 0 keeps the button enabled with the pay label; any other status
            // disables it and shows the text from getStatusResId.
            boolean canPay = order.getPaystatus() == 0;
            this.payButton.setEnabled(canPay);
            if (canPay) {
                payButton.setText(R.string.order_detail_pay);
            } else {
                payButton.setText(order.getStatusResId());
            }
        }

        private void setPrice(TextView view, double price) {
            view.setText(Pojo.getPriceStr(price));
        }

    }
}
