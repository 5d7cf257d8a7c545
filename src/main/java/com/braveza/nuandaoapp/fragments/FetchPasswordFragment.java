/*
 * Asks the server to send a password-reset email for the address typed in. The button click checks
 * for an empty address, shows the loading state and posts the request. The shared callback hides
 * loading, then shows the server's reply in a dialog on success or a toast on error.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.ResetEmailProtocol;
import com.braveza.nuandaoapp.util.ToastUtil;

public class FetchPasswordFragment extends BaseFragment {

	private EditText emailField;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_fetch_password, null);
		setupTitleBar(rootView, R.string.fetch_password);
		
		emailField = (EditText) rootView.findViewById(R.id.email);
		
		rootView.findViewById(R.id.btn_fetch_password).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email = getText(emailField);
				// An empty field sends nothing and only shows the email hint.
				if (TextUtils.isEmpty(email)) {
					ToastUtil.showCenteredToast(R.string.login_email_hint);
				} else {
					showLoading();
					new ResetEmailProtocol(email, fetchCallback).executePost();
				}
			}
		});

		return rootView;
	}
	
	/**
	 * Both outcomes call hideLoading first, pairing it with the showLoading done before each post.
	 */
	private BaseProtocol.ProtocolCallback<String> fetchCallback = new BaseProtocol.ProtocolCallback<String>() {
		
		@Override
		public void onSuccess(String data) {
			hideLoading();
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.fetch_password_send_success_title)
			.setMessage(data)
			.setNegativeButton(R.string.btn_ok, null)
			.create()
			.show();
		}
		
		@Override
		public void onError(String error) {
			hideLoading();
			ToastUtil.showCenteredToast(error);
		}
	};
	
	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.back;
	}
}
