/*
 * Login screen with two routes: an email and password form checked by CheckLoginProtocol, and a
 * Weibo login that authorises through ShareSDK when needed and then calls
 * ShareHelper.loginWithWeibo. A successful route only hands the returned User to
 * BraveZaApp.setUser; the screen closes later, in onUserChanged, which waits 100 ms and calls
 * finishThisFragment. A failed Weibo login opens RegisterWeiBoFragment, and the register button
 * opens RegisterFragment, both for a result, and an OK result with request code 1 closes this
 * screen.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.network.BaseProtocol.ProtocolCallback;
import com.braveza.nuandaoapp.request.CheckLoginProtocol;
import com.braveza.nuandaoapp.pojo.User;
import com.braveza.nuandaoapp.util.Logger;
import com.braveza.nuandaoapp.util.ShareHelper;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class LoginFragment extends BaseFragment implements PlatformActionListener {
    private EditText emailField, passwordField;
    /**
     * Created with the fragment and bound to its creating thread's looper; Weibo callbacks post
     * onto it so the login runnable runs there rather than inside the ShareSDK callback.
     */
    private Handler handler = new Handler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View ret = inflater.inflate(R.layout.fragment_login, null);
        setupTitleViews(ret);
        setLogoTitle();
        emailField = (EditText)ret.findViewById(R.id.email);
        passwordField = (EditText)ret.findViewById(R.id.password);
        // Only the first stored User is checked, and the fields are prefilled only for a BraveZa
        // account; an empty or null result leaves them blank.
        List<User> users = BraveZaApp.getInstance().finalDb.findAll(User.class);
        if(users != null && !users.isEmpty()) {
            User user = users.get(0);
            if(user != null && user.isBraveZaUser()) {
                emailField.setText(user.getEmail());
                passwordField.setText(user.getPassword());
            }
        }
        ret.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Email is checked before password, so with both empty only the email hint
                // appears; the request is sent only when both are non-empty.
                final String email = getText(emailField), password = getText(passwordField);
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showCenteredToast(R.string.login_email_hint);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showCenteredToast(R.string.login_password);
                } else {
                    showLoading();
                    new CheckLoginProtocol(email, password, loginCallback).executePost();
                }
            }
        });
        ret.findViewById(R.id.btn_login_weibo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                FragmentActivity activity = getActivity();
                final Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
                // An already valid Weibo platform logs in directly; otherwise showWeiboUser gets
                // this fragment as its PlatformActionListener, and onComplete, onCancel and
                // onError below carry the flow on.
                if(weibo != null && weibo.isValid()) {
                    weiboLoginRunnable.run();
                } else {
                    ShareHelper.showWeiboUser(activity, LoginFragment.this);
                }
            }
        });
        ret.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyFragmentActivity.startFragment(getActivity(), FetchPasswordFragment.class);
            }
        });
        return ret;
    }
    @Override
    public final boolean canGoBack() {
        return false;
    }
    @Override
    protected final int getRightButtonText() {
        return R.string.register;
    }

    @Override
    protected final OnClickListener getLeftButtonListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishThisFragment();
            }
        };
    }

    @Override
    protected final OnClickListener getRightButtonListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFragmentActivity.startFragmentForResult(LoginFragment.this, RegisterFragment.class);
            }
        };
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code leaves the screen open.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finishThisFragment();
        }
    }
    /**
     * In MainActivity the screen is dismissed by starting its splash animation; any other host is
     * cast to MyFragmentActivity and finished, so the host must be one of these two types.
     */
    private void finishThisFragment() {
        Activity activity = getActivity();
        if(activity instanceof MainActivity) {
            ((MainActivity)activity).startSplashAnimation();
            Logger.debug("LoginFragment", "finishThisFragment MainActivity hideSplash");
        } else {
            ((MyFragmentActivity)activity).finish();
            Logger.debug("LoginFragment", "finishThisFragment MyFragmentActivity finish");
        }
    }

    @Override
    protected final void onUserChanged(User user) {
        Logger.debug("LoginFragment", "onUserLogin : " + user.getUsername());
        // Closing is deferred through the handler by 100 ms instead of running inside the
        // user-change notification.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishThisFragment();
            }
        }, 100);
    }
    /**
     * Success hands the user to the app and leaves closing to onUserChanged; an error shows the
     * returned message.
     */
    private ProtocolCallback<User> loginCallback = new ProtocolCallback<User>() {

        @Override
        public void onSuccess(User response) {
            LoginFragment.this.hideLoading();
            BraveZaApp.getInstance().setUser(response);
        }

        @Override
        public void onError(String error) {
            hideLoading();
            ToastUtil.showToast(error);
        }
    };
    public void onCancel(Platform weibo, int action) {
        hideLoading();
    }
    public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
        // The loading indicator stays up, since weiboLoginRunnable continues the login.
        handler.post(weiboLoginRunnable);
    }
    public void onError(Platform weibo, int action, Throwable e) {
        ToastUtil.showToast(R.string.login_weibo_failed);
        hideLoading();
    }

    /**
     * Shows loading itself because it runs both from the button handler and from onComplete.
     */
    Runnable weiboLoginRunnable = new Runnable() {
        public void run() {
            showLoading();
            ShareHelper.loginWithWeibo(registerCallback);
        }
    };
    /**
     * Success sets the user as the email route does; failure opens RegisterWeiBoFragment for a
     * result, which closes this screen through onActivityResult when it is OK.
     */
    private ProtocolCallback<User> registerCallback = new ProtocolCallback<User>() {

        @Override
        public void onSuccess(User response) {
            LoginFragment.this.hideLoading();
            BraveZaApp.getInstance().setUser(response);
        }

        @Override
        public void onError(String error) {
            hideLoading();
            MyFragmentActivity.startFragmentForResult(LoginFragment.this, RegisterWeiBoFragment.class);
        }
    };
}
