/*
 * Shows the user's credits in a pull-to-refresh list and reloads them from the server each time
 * the list is pulled down. createView builds the list, binds the adapter to the shared credits
 * list, and schedules a programmatic refresh 100 ms later, so the first load goes through the same
 * listener as a manual pull. That listener runs the single CreditsProtocol instance, guarded by
 * isLoading. The request's callback stops the refresh spinner and resets the flag. Unless the
 * fragment has been destroyed, it then replaces the list contents and notifies the adapter.
 */
package com.braveza.nuandaoapp.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.adapters.CreditListAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.CreditsProtocol;
import com.braveza.nuandaoapp.pojo.Credit;
import com.braveza.nuandaoapp.pojo.CreditInfo;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;

/**
 * 我的优惠券信息
 */
public class CreditsFragment extends BaseFragment {

    private PullToRefreshListView pullToRefreshList;

    private ListView listView;
    private CreditListAdapter adapter;

    /**
     * The adapter holds this same list instance, so the callback changes it in place with clear
     * and addAll instead of assigning a new list.
     */
    private ArrayList<Credit> credits = new ArrayList<Credit>();

    /**
     * Set before each request and cleared in both callbacks, so a second pull cannot start an
     * overlapping request while one is pending.
     */
    boolean isLoading;

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public final void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            if (!isLoading) {
                isLoading = true;
                creditsRequest.execute();
            }
        }
    };

    @Override
    protected final int getLeftButtonIcon() {
        return R.drawable.back;
    }

    @Override
    protected final View.OnClickListener getLeftButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToBottom();
            }
        };
    }

    /**
     * One request object is created with the fragment and run again on every refresh. As a field
     * initializer it exists before createView, which is why its callbacks null-check the views.
     */
    CreditsProtocol creditsRequest = new CreditsProtocol(
            new BaseProtocol.ProtocolCallback() {
                @Override
                public void onSuccess(Object obj) {
                    CreditInfo info = (CreditInfo) obj;
                    if (pullToRefreshList != null) {
                        pullToRefreshList.onRefreshComplete();
                    }
                    // Reset before the destroyed check, so the flag is cleared even when the
                    // results are thrown away.
                    isLoading = false;
                    if (!destroyed) {
                        // The list is replaced, not appended to: with 3 old items and 2 returned,
                        // the list shows exactly those 2.
                        credits.clear();
                        ArrayList<Credit> list = info.getCredits();
                        credits.addAll(list);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (pullToRefreshList != null) {
                        pullToRefreshList.onRefreshComplete();
                    }
                    isLoading = false;
                    if (!destroyed) {
                        ToastUtil.showToast(errorMsg);
                    }
                }
            });

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_credits, null);

        //设置顶部栏
        setupTitleBar(view, R.string.credit_title);

        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Only pulling down from the top triggers a refresh; there is no load-more from the end.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefreshList.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        listView.setSelector(R.drawable.list_view_bg);
        listView.setFadingEdgeLength(0);
        adapter = new CreditListAdapter(getActivity(), credits, false);
        listView.setAdapter(adapter);
        adapter.setFragment(this);
        pullToRefreshList.setOnRefreshListener(refreshListener);
        // The 100 ms delay lets the view attach before setRefreshing starts the first load through
        // refreshListener.
        pullToRefreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                //主动刷新界面
                pullToRefreshList.setRefreshing();
            }
        }, 100);

        return view;
    }

}
