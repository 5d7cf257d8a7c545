/*
 * Lets the user enter a VIP invite code and submit it with the title bar's right button. A
 * non-empty code is posted through CheckVipCodeProtocol. On success the returned UserLevel is
 * stored on the app's current user, and a dialog offers to open VipDetailFragment. On error the
 * message is shown as a toast. The left button hides the soft keyboard for the code field before
 * it finishes the activity.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.CheckVipCodeProtocol;
import com.braveza.nuandaoapp.pojo.UserLevel;
import com.braveza.nuandaoapp.util.ToastUtil;

public class VIPInviteFragment extends BaseFragment {
	private EditText codeInput;

	private InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// Kept in a field so the back button can hide the keyboard using the code field's window
		// token.
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = inflater.inflate(R.layout.vip_invite, null);
		
		setupTitleBar(view, R.string.more_item_name_vip);
		codeInput = (EditText) view.findViewById(R.id.vip_edit);
		return view;
	}

	protected int getLeftButtonIcon() {
		return R.drawable.back;// vip邀请左侧返回键
	}

	@Override
	protected View.OnClickListener getLeftButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inputMethodManager.hideSoftInputFromWindow(codeInput
						.getWindowToken(), 0);
				getActivity().finish();
			}
		};

	}

	protected int getRightButtonText() {
		return R.string.btn_submit;

	}

	@Override
	protected View.OnClickListener getRightButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = getText(codeInput);

				// Empty input shows a centered hint and sends no request.
				if (TextUtils.isEmpty(code)) {
					ToastUtil.showCenteredToast(R.string.more_item_code, new Object[0]);
					return;
				} else {
					showLoading();
					new CheckVipCodeProtocol(code, upgradeCallback)
							.executePost();
				}
			}

		};
	}

	private BaseProtocol.ProtocolCallback<UserLevel> upgradeCallback = new BaseProtocol.ProtocolCallback<UserLevel>() {

		@Override
		public void onSuccess(UserLevel response) {
			hideLoading();
			// The level is stored before the destroyed check, so the user's level is updated even
			// if the screen closed while the request was running.
			BraveZaApp.getInstance().getCurrentUser().setUserlevel(response);
			if (destroyed) {
				return;
			}
			new VipDialog(getActivity()).show();
		}

		@Override
		public void onError(String message) {
			hideLoading();
			ToastUtil.showToast(message);
		}
	};

	/**
	 * Result dialog that touching outside cannot dismiss. Its only button closes it and opens the
	 * VIP detail screen with "leveluse" false, so that screen hides its toggle button.
	 */
	class VipDialog extends Dialog {
		private Button preferentialButton;// VIP特权
		private Context context;

		public VipDialog(Context context) {
			super(context, R.style.vip_dialog);
			this.context = context;
			setContentView(R.layout.vip_dialog);
			setCanceledOnTouchOutside(false);
			this.preferentialButton = (Button) this
					.findViewById(R.id.view_the_preferential);
			this.preferentialButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Bundle bundle = new Bundle();
					bundle.putBoolean("leveluse", false);
					MyFragmentActivity.startFragment(getActivity(),VipDetailFragment.class,bundle);
				}
			});
		}
	}

}
