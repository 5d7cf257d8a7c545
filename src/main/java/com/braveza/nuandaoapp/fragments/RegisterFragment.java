/*
 * Shows an email and password sign-up form, sends it as a RegisterRequest and, on success, stores
 * the returned User on the app and closes the host activity with RESULT_OK. Before sending, the
 * click handler decides whether this device has registered before. It uses a properties file when
 * PropertiesUtil gives a config path and RegistHistoryDao otherwise. registerCallback writes to
 * the same store, so later sign-ups are sent without the first-time flag. A second link opens the
 * service agreement in WebFragment.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.RegisterRequest;
import com.braveza.nuandaoapp.pojo.User;
import com.braveza.nuandaoapp.util.PropertiesUtil;
import com.braveza.nuandaoapp.util.RegistHistoryDao;
import com.braveza.nuandaoapp.util.StringCodec;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.Properties;

public class RegisterFragment extends BaseFragment{
	private EditText emailEdit;
	private EditText passwordEdit;
	public RegisterFragment(){
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View contentView=inflater.inflate(R.layout.fragment_register, null);
		this.setupTitleBar(contentView, R.string.register);
		emailEdit=(EditText)contentView.findViewById(R.id.email);
		passwordEdit=(EditText)contentView.findViewById(R.id.password);
		
		// Empty email is checked before empty password, so at most one hint toast shows per tap.
		// The loading indicator appears only once both fields are filled, and registerCallback
		// hides it again.
		contentView.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email=getText(emailEdit);
				String password=getText(passwordEdit);
				if(TextUtils.isEmpty(email)){
					ToastUtil.showCenteredToast(R.string.login_email_hint);
				}else if(TextUtils.isEmpty(password)){
					ToastUtil.showCenteredToast(R.string.login_password);
				}else{
					showLoading();
					
					// first stays true unless a stored record says otherwise. A config path whose
					// properties cannot be loaded counts as a first registration.
					boolean first=true;
					String path=PropertiesUtil.getConfigFilePath();
					if(!TextUtils.isEmpty(path)){
						Properties p=PropertiesUtil.loadProperties(path);
						if(p==null){
							first=true;
						}else{
							String regist=(String)p.get("regist");
							// The device counts as already registered only when the stored
							// "regist" value matches the encoded "mobile_regist" marker. A missing
							// key or any other value keeps first true.
							first=!StringCodec.matches(StringCodec.encode("mobile_regist"), regist);
						}
					}else{
						//先查看是否第一次注册，发个标志位过去给后台
						RegistHistoryDao dao=new RegistHistoryDao(getActivity());
						first=dao.isFirstRegister();
						dao.close();
					}
					
					
					
					// The four-argument constructor sends "1" as the first-registration flag; the
					// three-argument one leaves it out.
					if(first){
						RegisterRequest request=new RegisterRequest(email, password, "1", registerCallback);
						request.executePost();	
					}else{
						RegisterRequest request=new RegisterRequest(email, password, registerCallback);
						request.executePost();	
					}
					
				}
			}
		});
		
		contentView.findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putInt("title_id", R.string.register_protocol);
				// WebFragment receives the page type as the enum ordinal, so the receiver must map
				// the int back using the same enum order.
				args.putInt("type", WebFragment.PageType.SERVICE_CONTENET.ordinal());
				args.putBoolean("is_back_finish", true);
				MyFragmentActivity.startFragment(getActivity(), WebFragment.class, args);
			}
		});
		
		return contentView;
	}
	/**
	 * Both request branches share this callback; it runs after the click handler has already
	 * returned.
	 */
	private BaseProtocol.ProtocolCallback<User> registerCallback=new BaseProtocol.ProtocolCallback<User>(){
		@Override
		public void onSuccess(User result) {
			hideLoading();
			
			
			String path=PropertiesUtil.getConfigFilePath();
			if(!TextUtils.isEmpty(path)){
				Properties p=PropertiesUtil.loadProperties(path);
				// The marker file is written only when no properties could be loaded, so an
				// existing file is left unchanged. With no config path, the registered email goes
				// to RegistHistoryDao instead.
				if(p==null){
					//第一次注册
					p=new Properties();
					p.put("regist", StringCodec.encode("mobile_regist"));
					PropertiesUtil.saveProperties(path, p);
				}
			}else{
				RegistHistoryDao dao=new RegistHistoryDao(getActivity());
				dao.addRegistUsername(result.getEmail());
				dao.close();
			}
			
			// The user is stored on the app singleton before the activity sets its result and
			// finishes.
			BraveZaApp.getInstance().setUser(result);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
		
		@Override
		public void onError(String error) {
			hideLoading();
			ToastUtil.showCenteredToast(error);
		}
	};
	
	
	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}
}
