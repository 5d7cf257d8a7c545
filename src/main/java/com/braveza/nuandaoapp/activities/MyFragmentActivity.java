/*
 * Generic host activity that shows one fragment whose class comes from the intent extra
 * "fragment", with all intent extras as that fragment's arguments. The static helpers build that
 * intent for plain starts, starts for a result, the detail screen and the login screen. Like
 * MainActivity it attaches a sliding colour menu, here with the JUMP source. It also keeps a cart
 * quantity from CART_INFO events, an optional BackInterceptor that can veto back presses, and a
 * reusable loading dialog.
 */
package com.braveza.nuandaoapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.util.ActivityTracker;
import com.braveza.nuandaoapp.util.Logger;
import com.braveza.nuandaoapp.fragments.ColorFragment;
import com.braveza.nuandaoapp.fragments.DetailFragment;
import com.braveza.nuandaoapp.fragments.LoginFragment;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.ObservableVo;
import com.braveza.viewsupport.slidingmenu.SlidingFragmentActivity;
import com.braveza.viewsupport.slidingmenu.SlidingMenu;

import java.util.Observable;
import java.util.Observer;

public class MyFragmentActivity extends SlidingFragmentActivity implements
		Observer {
	private FragmentManager fragmentManager;
	private int cartQuantity;

	private BackInterceptor backInterceptor;

	public final int getCartQuantity() {
		return cartQuantity;
	}

	private ColorFragment colorFragment;

	public final ColorFragment getColorFragment() {
		return colorFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		// getExtras() includes the "fragment" class entry itself, so the fragment's arguments
		// carry it alongside the caller's params.
		Bundle params = intent.getExtras();
		Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) intent
				.getSerializableExtra("fragment");
		try {
			// If the "fragment" extra is missing, fragmentClass is null; the resulting exception
			// is caught and printed, and the container stays empty.
			Fragment fragment = fragmentClass.newInstance();
			fragment.setArguments(params);

			// Added without addToBackStack, so this first fragment is not counted by
			// getBackStackEntryCount in onBackPressed.
			String fragmentTag = "fragment_tag_" + System.currentTimeMillis();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fragment, fragment, fragmentTag);
			transaction.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		attachSlidingMenu();

		SlidingMenu sm = getSlidingMenu();
		sm.useDefaultWidth();
		sm.setShadowDrawable(R.drawable.gradient_shadow);
		sm.removeShadowPadding();
		sm.setFadeEnabled(true);
		sm.setFadeDegree(.35f);

		sm.setTouchModeAbove(2);
		sm.setMode(1);
		sm.setMenu(R.layout.menu_frame);
		showContent();

		// Uses the JUMP source here, where MainActivity uses CATEGORY.
		colorFragment = ColorFragment.newInstance(ColorSource.JUMP);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.menu_frame, colorFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// An interceptor returning false swallows the press. Otherwise popBackStack() is called while the back stack count is
		// above 1, and the default handling runs at 1 or below.
		if (backInterceptor == null || backInterceptor.canGoBack()) {
			if (fragmentManager.getBackStackEntryCount() > 1) {
				fragmentManager.popBackStack();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Replaces any previous interceptor; passing null restores plain back handling.
	 */
	public final void setBackInterceptor(BackInterceptor backInterceptor) {
		this.backInterceptor = backInterceptor;
	}

	/**
	 * The id travels as the int extra "id" and reaches DetailFragment through its arguments.
	 */
	public static void openDetail(Context context, int id) {
		Bundle params = new Bundle();
		params.putInt("id", id);
		startFragment(context, DetailFragment.class, params);
	}

	public static void openLogin(Context context) {
		startFragment(context, LoginFragment.class, null);
		// Relies on a MainActivity already being registered with ActivityTracker; the home tab is
		// selected 200 ms after the login screen is started.
		ActivityTracker.getInstance().getMainActivity().scheduleTabReset();
	}

	public static void startFragment(Context context,
			Class<? extends Fragment> fragmentClass) {
		startFragment(context, fragmentClass, null);
	}

	/**
	 * params are copied before "fragment" is put, so a "fragment" key in params is overwritten by
	 * the class.
	 */
	public static void startFragment(Context context,
			Class<? extends Fragment> fragmentClass, Bundle params) {
		Intent intent = new Intent(context, MyFragmentActivity.class);
		if (params != null) {
			intent.putExtras(params);
		}

		intent.putExtra("fragment", fragmentClass);
		context.startActivity(intent);
	}

	public static void startFragmentForResult(Fragment context,
			Class<? extends Fragment> fragmentClass) {
		// Defaults to request code 1 and no extra params.
		startFragmentForResult(context, fragmentClass, 1, null);
	}

	public static void startFragmentForResult(Fragment context,
			Class<? extends Fragment> fragmentClass, int requestCode,
			Bundle params) {
		Intent intent = new Intent(context.getActivity(),
				MyFragmentActivity.class);
		if (params != null) {
			intent.putExtras(params);
		}

		intent.putExtra("fragment", fragmentClass);
		// Started from the Fragment, so the result is delivered to that fragment's
		// onActivityResult.
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void update(Observable observable, Object data) {
		// A null cart object sets cartQuantity to 0; other event types are ignored.
		if (data != null && data instanceof ObservableVo) {
			final ObservableVo vo = (ObservableVo) data;
			if (vo.getTag() == ObservableVo.ObserverType.CART_INFO.ordinal()) {
				cartQuantity = vo.getObject() != null ? ((CartInfo) vo
						.getObject()).getQuantity() : 0;
				Logger.debug("MyFragment","购物车中的数量： " + cartQuantity);
			}
		}
	}

	private Dialog loadingDialog;
	private TextView loadingText;

	/**
	 * Same lazy single-dialog scheme as BaseActivity: it is built on the first call and only its
	 * text changes afterwards, with exceptions swallowed.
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
				Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog
				loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
				this.loadingDialog = loadingDialog;
			} else {
				if (loadingText != null)
					loadingText.setText(hint);

			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Safe to call before showLoading; it only dismisses a dialog that is showing.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the activity is destroyed.
		hideLoading();
	}
}
