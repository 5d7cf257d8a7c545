/*
 * Builds the "more" tab. It shows a title bar, the app version, the signed-in name and entries for
 * web pages, orders, credits, the VIP invite screen, cache clearing and logout. createView finds
 * and wires the views, then refreshUserState sets them from the app's current user. onUserChanged
 * and onLogout rerun that step, and onResume recalculates the image cache size. Orders, credits
 * and web pages are added as fragments over this one, while the VIP, category and cart screens
 * start through MyFragmentActivity. Logout goes through logoutHelper, whose success callback
 * clears the stored user and opens the login screen.
 */
package com.braveza.nuandaoapp.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.pojo.User;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.LogoutProtocol;
import com.braveza.nuandaoapp.util.Logger;
import com.braveza.nuandaoapp.util.ShareHelper;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.Locale;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    private View vipView;
    private TextView usernameView;
    private View exitView;
    private View loginView;
    private View myOrderView;
    private TextView orderTextView;
    private TextView cacheSizeView;
    private TextView cartCountView;

    /**
     * Created in onCreate on the thread that created the fragment, so openOrders and openCredits
     * only work once onCreate has run.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_more, null);

        setupTitleBar(view, R.string.nav_more);

        TextView version = (TextView) view.findViewById(R.id.version);
        // The version text is left without a version when the package lookup fails, because
        // getVersionName then returns an empty string.
        version.setText(getString(R.string.more_version, getVersionName(getActivity())));

        usernameView = (TextView) view.findViewById(R.id.username);
        // Each web entry passes its title string id and page type to a WebLinkListener; an id
        // missing from the layout leaves that entry unbound instead of failing.
        bindWebItem(view, R.string.more_item_name_about_us, WebFragment.PageType.ABOUT_US,
                R.id.btn_more_about_us);
        bindWebItem(view, R.string.more_item_name_contact_us, WebFragment.PageType.CONTACT_US,
                R.id.btn_more_contact_us);
        bindWebItem(view, R.string.more_item_name_reject_rules, WebFragment.PageType.REJECT_RULES,
                R.id.btn_more_reject_rules);
        bindWebItem(view, R.string.more_item_name_ship_desc, WebFragment.PageType.SHIP_DESC,
                R.id.btn_more_ship_desc);

        exitView = view.findViewById(R.id.exit);
        myOrderView = view.findViewById(R.id.btn_more_my_order);
        vipView = view.findViewById(R.id.btn_more_vip);
        orderTextView = (TextView) view.findViewById(R.id.order_text);
        cacheSizeView = (TextView) view.findViewById(R.id.cur_cache_size);

        exitView.setOnClickListener(this);
        myOrderView.setOnClickListener(this);
        vipView.setOnClickListener(this);
        view.findViewById(R.id.btn_more_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.btn_more_my_credits).setOnClickListener(this);

        // Sets the initial enabled, visible and text states from the user held by the app; later
        // changes arrive through onUserChanged and onLogout.
        refreshUserState(BraveZaApp.getInstance().getCurrentUser());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so the size includes images cached while other screens were
        // shown.
        refreshCacheSize();
    }

    /**
     * Formats the bitmap cache size with two decimals in GB or MB using binary units; a negative
     * length leaves the text empty.
     */
    private void refreshCacheSize() {
        String size = "";
        long len = BraveZaApp.getInstance().finalBitmap.getCacheSize();
        if (len >= 0) {
            // len >> 30 is non-zero from 1 GiB up. For example 3,145,728 bytes gives 0 here and 3
            // at the next shift, so the text reads "3.00 MB"; anything under 1,048,576 bytes shows
            // "0 MB".
            if (len >> 30 > 0) {
                size = String.format(Locale.CHINA, "%.2f GB", (double)len / (1 << 30));
            } else if (len >> 20 > 0) {
                size = String.format(Locale.CHINA, "%.2f MB", (double)len / (1 << 20));
            } else {
                size = "0 MB";
            }
        }
        // The view is null until createView has run, and this method is also reached from a
        // delayed runnable.
        if (cacheSizeView != null) {
            cacheSizeView.setText(size);
        }
    }

    /**
     * With a null user, the orders entry is disabled and greyed, the exit entry is removed from
     * layout, the login view is shown and the name reads as not logged in; a user reverses all of
     * these. Each view is null-checked so this can run before createView.
     */
    private void refreshUserState(User user) {
        boolean hasUser = user != null;
        if (myOrderView != null) {
            myOrderView.setEnabled(hasUser);
        }
        if (orderTextView != null) {
            int textColor = hasUser ? getResources().getColor(R.color.black)
                : getResources().getColor(R.color.textColor_unselected);
            orderTextView.setTextColor(textColor);
        }
        if (exitView != null) {
            exitView.setVisibility(hasUser ? View.VISIBLE : View.GONE);
        }
        if (loginView != null) {
            loginView.setVisibility(hasUser ? View.INVISIBLE : View.VISIBLE);
        }
        if (usernameView != null) {
            usernameView.setText(hasUser ? user.getUsername() : getString(R.string.login_unlogin));
        }
    }

    /**
     * 切换到订单页面
     */
    public final void openOrders() {
        // 聚焦到订单页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 20 ms later on the handler instead of inside the caller's current call; the
                // tag "orders_fragment" matches the one used by the my-order entry in onClick.
                addFragment(new OrdersFragment(), "orders_fragment");
            }
        }, 20);
    }

    /**
     * 切换到我的积分页面
     */
    public final void openCredits() {
        // Same delayed pattern as openOrders, for the credits page with the tag
        // "credits_fragment".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addFragment(new CreditsFragment(), "credits_fragment");
            }
        }, 20);
    }

    @Override
    public void onClick(View v) {
        // Handles the entries registered in createView; the web entries use WebLinkListener
        // instead.
        switch (v.getId()) {
            case R.id.btn_more_vip:
                MyFragmentActivity.startFragment(getActivity(), VIPInviteFragment.class);
                break;
            case R.id.btn_more_my_order:
                addFragment(new OrdersFragment(), "orders_fragment");
                break;
            case R.id.btn_more_my_credits:
                addFragment(new CreditsFragment(), "credits_fragment");
                break;
            case R.id.btn_more_clear_cache:
                // The size is re-read 200 ms after clearing, posted on the size view itself, and
                // only when that view exists.
                BraveZaApp.getInstance().finalBitmap.clearCache();
                if (cacheSizeView != null) {
                    cacheSizeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshCacheSize();
                        }
                    }, 200);
                }
                break;
            case R.id.exit:
                // Sends the logout request; the stored user and the screen change only in
                // logoutHelper's success callback.
                logoutHelper.execute();
                break;
        }
    }

    /**
     * Opens a WebFragment for one web entry, passing the title string id under "title_id" and the
     * page type ordinal under "type".
     */
    final class WebLinkListener implements View.OnClickListener {
        int titleId;
        int type;

        public WebLinkListener(int titleId, int type) {
            this.titleId = titleId;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            Fragment webFragment = new WebFragment();
            Bundle arg = new Bundle();
            arg.putInt("title_id", this.titleId);
            arg.putInt("type", this.type);
            webFragment.setArguments(arg);
            // The page is added over the tab content with add, not replace, so this fragment stays
            // underneath; every web entry uses the tag "web_fragment".
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.tabcontent, webFragment, "web_fragment").commit();

        }
    }

    /**
     * 绑定web条目的点击事件
     */
    private void bindWebItem(View root, int titleStringId, WebFragment.PageType type, int btnId) {
        View view = root.findViewById(btnId);
        if (view != null) {
            // The page type is sent as its ordinal int, so reordering the PageType constants
            // changes which number each entry sends.
            view.setOnClickListener(new WebLinkListener(titleStringId, type.ordinal()));
        }
    }

    /**
     * Reads versionName of this app's own package; NameNotFoundException leaves the empty default.
     */
    private static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String name = "";
        try {
            name = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //Do nothing
        }
        return name;
    }

    @Override
    protected void onUserChanged(User user) {
        refreshUserState(user);
        Logger.debug("MoreFragment", "登录 " + user.getUsername());
    }

    @Override
    protected void onLogout() {
        // Passing null puts the page into its logged-out state.
        refreshUserState(null);
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.classify;
    }

    @Override
    protected View.OnClickListener getLeftButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The category screen receives ColorSource.JUMP under the "flag" key; the
                // transition override right after the start makes it slide in from the left.
                args.putSerializable("flag", ColorSource.JUMP);
                MyFragmentActivity.startFragment(getActivity(), CategoryFragment.class, args);
                getActivity().overridePendingTransition(R.anim.enter_from_left,
                        R.anim.exit_to_right);
            }
        };
    }

    @Override
    protected View getRightButtonView() {
        // Inflates the cart icon with its count badge and keeps the badge in cartCountView for
        // onCartQuantityChanged. The cast requires the host activity to be MainActivity; a count
        // of zero or less hides the badge.
        View cart = LayoutInflater.from(getActivity()).inflate(R.layout.content_cart, null);
        cartCountView = (TextView) cart.findViewById(R.id.product_number_update);
        int number = ((MainActivity) getActivity()).getCartQuantity();
        if (number > 0) {
            cartCountView.setText(number + "");
            cartCountView.setVisibility(View.VISIBLE);
        } else {
            cartCountView.setVisibility(View.GONE);
        }
        return cart;
    }

    @Override
    protected View.OnClickListener getRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFragmentActivity.startFragment(getActivity(), CartFragment.class);
            }
        };
    }

    @Override
    protected void onCartQuantityChanged(int number) {
        super.onCartQuantityChanged(number);
        // Same badge rule as getRightButtonView: a positive count is shown as text, otherwise the
        // badge is removed from layout.
        if (number > 0) {
            cartCountView.setText(number + "");
            cartCountView.setVisibility(View.VISIBLE);
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }

    //登出调用类
    LogoutProtocol logoutHelper = new LogoutProtocol(new BaseProtocol.ProtocolCallback() {
        @Override
        public void onSuccess(Object result) {
            // On success, a current user is saved with auto-login turned off and signed out of
            // Weibo; then the app user is cleared and the login screen opened.
            User user = BraveZaApp.getInstance().getCurrentUser();
            if (user != null) {
                //设置用户不自动登录
                user.setAutoLogin(false);
                BraveZaApp.getInstance().finalDb.update(user);
                ShareHelper.logoutWeibo(getActivity());
            }
            BraveZaApp.getInstance().setUser(null);
            MyFragmentActivity.openLogin(getActivity());
        }

        @Override
        public void onError(String error) {
            // On failure only a toast is shown, and the local user state is left as it was.
            ToastUtil.showToast(error);
        }
    }) ;
}
