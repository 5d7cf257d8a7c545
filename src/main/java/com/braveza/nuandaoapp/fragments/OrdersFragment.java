/*
 * Lists the user's orders in a pull-to-refresh list. Pulling from the top, or the automatic
 * refresh scheduled 100 ms after createView, calls refreshListener, which starts orderQuery unless
 * a request is already running. Both callbacks end the refresh animation and clear loading. On
 * success they replace the contents of the orders list that OrderAdapter displays; on error they
 * show the message.
 */
package com.braveza.nuandaoapp.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.adapters.OrderAdapter;
import com.braveza.nuandaoapp.pojo.Order;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.OrderListRequest;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;

public class OrdersFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * The adapter is given this same list, so the success callback refills it in place instead of
     * replacing it.
     */
    private ArrayList<Order> orders = new ArrayList<Order>();
    private OrderAdapter adapter;

    @Override
    public View createView(final LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_orders, null);
        setupTitleBar(view, R.string.orders_title);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        listView.setSelector(R.drawable.list_view_bg);
        listView.setFadingEdgeLength(0);

        adapter = new OrderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
        adapter.setFragment(this);

        refreshListView.setOnRefreshListener(refreshListener);
        // 进入页面后自动触发一次刷新
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setRefreshing shows the refresh header and goes through refreshListener, which
                // starts the order request.
                refreshListView.setRefreshing();
            }
        }, 100);

        return view;
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.back;
    }

    /**
     * Set before each request and cleared in both callbacks, so repeated pulls never start
     * overlapping requests.
     */
    boolean loading;
    OrderListRequest orderQuery = new OrderListRequest(new BaseProtocol.ProtocolCallback() {
        @Override
        public void onSuccess(Object result) {
            ArrayList<Order> orders = (ArrayList<Order>) result;
            if (refreshListView != null) {
                refreshListView.onRefreshComplete();
            }
            loading = false;
            // After the fragment is destroyed the result is dropped, but the refresh header and
            // the flag are still reset above.
            if (!destroyed) {
                OrdersFragment.this.orders.clear();
                OrdersFragment.this.orders.addAll(orders);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(String message) {
            if (refreshListView != null) {
                refreshListView.onRefreshComplete();
            }
            loading = false;
            if (!destroyed) {
                ToastUtil.showToast(message);
            }
        }
    });

    @Override
    protected View.OnClickListener getLeftButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitToBottom();
            }
        };
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new
            PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull made while a request is running starts nothing new; that pull's header is
            // cleared when the running request's callback calls onRefreshComplete.
            if (!loading) {
                loading = true;
                orderQuery.execute();
            }
        }
    };
}
