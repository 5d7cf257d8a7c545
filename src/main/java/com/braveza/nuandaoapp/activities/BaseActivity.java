/*
 * Base activity on the sliding-menu host that keeps ActivityTracker in step with its lifecycle. It
 * initializes the tracker on create, sets itself as current on resume, clears it on pause and
 * recycles on destroy, and reports resume and pause to TCAgent. It also offers a single loading
 * dialog that is built lazily and reused for later calls.
 */
package com.braveza.nuandaoapp.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.util.ActivityTracker;
import com.braveza.viewsupport.slidingmenu.SlidingFragmentActivity;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends SlidingFragmentActivity {
	private Dialog loadingDialog;
	private TextView loadingText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityTracker.getInstance().initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.getInstance().setCurrentActivity(this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.getInstance().clearActivity();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing before the activity goes away.
		hideLoading();

		ActivityTracker.getInstance().recycle();
	}

	/**
	 * The first call inflates the layout, starts the spinner animation and caches the dialog and
	 * its text view. Later calls only change the text. Any exception is swallowed, so a failure
	 * leaves no dialog rather than crashing.
	 */
	public final void showLoading(String hint) {
		try {
			if (loadingDialog == null) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View v = inflater.inflate(R.layout.loading, null);// 得到加载view
				LinearLayout layout = (LinearLayout) v
						.findViewById(R.id.dialog_view);// 加载布局
				ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
				loadingText = (TextView) v.findViewById(R.id.tipTextView);
				// 加载动画
				Animation loading = AnimationUtils.loadAnimation(this,
						R.anim.loading_animation);
				spaceshipImage.startAnimation(loading);
				if (hint != null)
					loadingText.setText(hint);
				else
					loadingText.setText("");
				// The local shadows the field until the assignment below stores it.
				Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog
				loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
				this.loadingDialog = loadingDialog;
			} else {
				if (loadingText != null)
					loadingText.setText(hint);
			}
			// The isShowing check makes repeated calls harmless while the dialog is already up.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Does nothing if showLoading never built the dialog; exceptions are swallowed.
	 */
	public final void hideLoading() {
		try {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}
}
