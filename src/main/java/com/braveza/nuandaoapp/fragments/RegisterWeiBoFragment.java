/*
 * Completes registration for a user already authorized with Sina Weibo through ShareSDK. It greets
 * them with their Weibo name and avatar, asks for an email, and passes it to
 * ShareHelper.registerWithWeibo. bindCallback then stores the returned User on the app and closes
 * the activity with RESULT_OK; errors only clear the loading state and show a toast. A
 * service-agreement link opens WebFragment, and a user change reported through onUserChanged also
 * closes the activity.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.User;
import com.braveza.nuandaoapp.util.ShareHelper;
import com.braveza.nuandaoapp.util.ToastUtil;

public class RegisterWeiBoFragment extends BaseFragment{
	private EditText emailEdit;
	public RegisterWeiBoFragment(){
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View contentView=inflater.inflate(R.layout.fragment_register_weibo, null);
		this.setupTitleViews(contentView);
		setLogoTitle();
		
		Platform platform = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
		// The welcome text, avatar and register button listener are set up only when the Weibo
		// platform exists and holds a valid authorization. Otherwise the register button has no
		// listener and does nothing.
		if(platform!=null&&platform.isValid()){
			PlatformDb pdb = platform.getDb();
			
			TextView usernameTextView=(TextView)contentView.findViewById(R.id.username);
			usernameTextView.setText(getString(R.string.reg_weibo_welcome, pdb.getUserName()));
			
			
			View iconView=contentView.findViewById(R.id.img);
			String url=pdb.getUserIcon();
			// The avatar is loaded only for a non-empty icon URL; otherwise the layout's own image
			// stays.
			if(!TextUtils.isEmpty(url)){
				BraveZaApp.getInstance().finalBitmap.display(iconView, url); 
			}
			
			
			
			emailEdit=(EditText)contentView.findViewById(R.id.email);
			contentView.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String email=getText(emailEdit);
					if(TextUtils.isEmpty(email)){
						ToastUtil.showCenteredToast(R.string.login_email_hint);
						// Focus moves back to the email field so the user can type right away.
						emailEdit.requestFocus();
					}else{
						showLoading();
						ShareHelper.registerWithWeibo(email, bindCallback);
					}
				}
			});		
		}
		
		contentView.findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putInt("title_id", R.string.register_protocol);
				args.putInt("type", WebFragment.PageType.SERVICE_CONTENET.ordinal());
				args.putBoolean("is_back_finish", true);
				MyFragmentActivity.startFragment(getActivity(), WebFragment.class, args);
			}
		});

		
		return contentView;
	}
	/**
	 * hideLoading runs first in both outcomes, ending the loading state begun by showLoading in
	 * the click handler.
	 */
	private BaseProtocol.ProtocolCallback<User> bindCallback=new BaseProtocol.ProtocolCallback<User>(){
		@Override
		public void onSuccess(User result) {
			hideLoading();
			
			BraveZaApp.getInstance().setUser(result);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
		
		@Override
		public void onError(String error) {
			hideLoading();
			ToastUtil.showToast(error);
		}
	};

	@Override
	protected void onUserChanged(User newUser) {
		getActivity().finish();
	}

	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}
}
