/*
 * Common base for the app's fragment screens, tying a shared title bar, lifecycle bookkeeping and
 * app-wide user and cart notifications to overridable hooks. onCreate registers the fragment with
 * the user and cart observables in BraveZaApp, and update() turns each ObservableVo into
 * onUserChanged, onLogout or onCartQuantityChanged. Subclasses build their view in createView and
 * may call setupTitleBar, which reads the button hooks to decide which title-bar buttons show and
 * what they do. onResume and onPause report page start and end to TCAgent under the subclass name.
 * The host activity's loading dialog and back handling are reached through the attach hooks and
 * helper methods.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.BackInterceptor;
import com.braveza.nuandaoapp.activities.BaseActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.ObservableVo;
import com.braveza.nuandaoapp.pojo.User;
import com.braveza.nuandaoapp.util.Logger;
import com.tendcloud.tenddata.TCAgent;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseFragment extends Fragment implements BackInterceptor, Observer{
	
	/**
	 * Title-bar widgets filled by setupTitleViews; each stays null when the layout lacks that id.
	 */
	protected ImageView logoView;
	protected TextView titleView;
	protected TextView leftTextButton;
	protected TextView rightTextButton;
	protected ImageView leftImageButton;
	protected ImageView rightImageButton;
	protected View rightButtonView;
	
	/**
	 * Becomes true in onDestroy and is never reset here.
	 */
	protected boolean destroyed;

	/**
	 * Sets destroyed and unregisters from both observables. This undoes the registration made in
	 * onCreate(Bundle).
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		BraveZaApp.getInstance().removeUserObserver(this);
		BraveZaApp.getInstance().removeCartObserver(this);
	}

	/**
	 * Only a MyFragmentActivity host gets this fragment as its back interceptor. onDetach() clears it
	 * again.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The screen's own fragment is asked, not the colour menu or a page inside the screen.
		if(activity instanceof MyFragmentActivity && getId() == R.id.fragment) {
			((MyFragmentActivity)activity).setBackInterceptor(this);
		}
		
	}
	
	/**
	 * Clears the interceptor on any MyFragmentActivity host, without the id check that onAttach
	 * applies.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		FragmentActivity activity = getActivity();
		if(activity instanceof MyFragmentActivity) {
			((MyFragmentActivity)activity).setBackInterceptor((BackInterceptor)null);
		}
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Every add here needs the matching remove in onDestroy(), or the app-level observables keep
		// calling this fragment.
		BraveZaApp.getInstance().addUserObserver(this);
		BraveZaApp.getInstance().addCartObserver(this);
	}
	
 	/**
 	 * getClass().getName() gives the runtime subclass, so each screen is reported as its own page.
 	 */
 	@Override
	public void onResume() {
		super.onResume();
 		TCAgent.onPageStart(getActivity(), getClass().getName());
	}

	/**
	 * Final, so a subclass cannot drop the page-end call that pairs with onResume.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), getClass().getName());
	}

	/**
	 * Each screen gives its view here; the container and saved state are not passed on.
	 */
	public abstract View createView(LayoutInflater inflater);

	/**
	 * Final, so every subclass builds its view only through createView.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater);
	}

	/**
	 * A null title is shown as empty text rather than hiding the title.
	 */
	protected final void setupTitleBar(View rootView, String title) {
		setupTitleViews(rootView);
		if(titleView != null) {
			titleView.setText(title == null ? "" : title);
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	protected final void setupTitleBar(View rootView, int resID) {
		setupTitleViews(rootView);
		if(titleView != null) {
			titleView.setText(resID);
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Title and logo start hidden, so only setupTitleBar or setLogoTitle shows them. The left text
	 * button always gets resource 0, so it is hidden whenever it exists.
	 */
	protected final void setupTitleViews(View rootView) {
		titleView = (TextView)rootView.findViewById(R.id.title_name);
		if(titleView != null) {
			titleView.setVisibility(View.GONE);
		}
		logoView = (ImageView)rootView.findViewById(R.id.title_img);
		if(logoView != null) {
			logoView.setVisibility(View.GONE);
		}
		// Fetched once, so each side's text and image button share one listener instance.
		View.OnClickListener leftButtonListener = getLeftButtonListener();
		View.OnClickListener rightButtonListener = getRightButtonListener();
		leftTextButton = findTextButton(rootView, R.id.btn_left_text, 0, leftButtonListener);
		rightTextButton = findTextButton(rootView, R.id.btn_right_text, getRightButtonText(), rightButtonListener);
		leftImageButton = findImageButton(rootView, R.id.btn_left, getLeftButtonIcon(), leftButtonListener);
		rightImageButton = findImageButton(rootView, R.id.btn_right, getRightButtonIcon(), rightButtonListener);
		
		// A custom right view makes the whole right layout clickable with the right listener.
		// Without one, the layout is INVISIBLE and still keeps its space.
		View rightView = getRightButtonView();
		LinearLayout rightButtonLayout = (LinearLayout)rootView.findViewById(R.id.btn_right_view);
		if(rightButtonLayout != null) {
			if(rightView != null) {
				rightButtonLayout.setVisibility(LinearLayout.VISIBLE);
				rightButtonLayout.addView(rightView);
				rightButtonLayout.setOnClickListener(rightButtonListener);
			} else {
				rightButtonLayout.setVisibility(LinearLayout.INVISIBLE);
			}
		}
		rightButtonView = rightButtonLayout;
	}
	
	/**
	 * Example: a field holding "  abc " gives "abc".
	 */
	protected static String getText(EditText editText) {
		return editText.getText().toString().trim();
	}
	
	/**
	 * Does nothing unless setupTitleViews ran first and the layout has a logo view.
	 */
	protected final void setLogoTitle() {
		if(logoView != null) {
			logoView.setImageResource(R.drawable.navigation_bar_logo);
			logoView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A missing view gives null. An icon of 0 or below leaves the button INVISIBLE with no
	 * listener.
	 */
	private static ImageView findImageButton(View rootView, int id, int icon, View.OnClickListener listener) {
		ImageView button = (ImageView)rootView.findViewById(id);
		if(button != null) {
			if(icon > 0) {
				button.setVisibility(View.VISIBLE);
				button.setImageResource(icon);
				button.setOnClickListener(listener);
			}
			else {
				button.setVisibility(View.INVISIBLE);
			}
		}
		return button;
	}
	
	private static TextView findTextButton(View rootView, int id, int resID, View.OnClickListener listener) {
		TextView button = (TextView)rootView.findViewById(id);
		if(button != null) {
			if(resID > 0) {
				button.setVisibility(View.VISIBLE);
				button.setText(resID);
				button.setOnClickListener(listener);
			}
			else {
				button.setVisibility(View.INVISIBLE);
			}
		}
		return button;
	}
	
	
	/**
	 * Hook defaults: 0 or null hides the matching title-bar element.
	 */
	protected int getLeftButtonIcon(){
		return 0;
	}
	
	protected int getRightButtonIcon(){
		return 0;
	}
	
	protected View getRightButtonView(){
		return null;
	}
	
	protected int getRightButtonText() {
		return 0;
	}
	
	protected View.OnClickListener getRightButtonListener() {
		return null;
	}
	
	/**
	 * The default left action closes the host activity.
	 */
	protected View.OnClickListener getLeftButtonListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		};
	}
	
	/**
	 * Example: a USER tag with a null object calls onLogout, and a CART_INFO tag with a null
	 * object reports quantity 0. Any other payload or tag is ignored.
	 */
	@Override
	public void update(Observable observable, Object object) {
		if (object == null || !(object instanceof ObservableVo)) {
			return;
		}
		ObservableVo vo = (ObservableVo) object;
		// Tags carry enum ordinals, so they are compared with ordinal() rather than the enum
		// itself.
		if (vo.getTag() == ObservableVo.ObserverType.USER.ordinal()) {
			User user = (User) vo.getObject();
			if(user == null) {
				onLogout();
				Logger.debug("BaseFragment", "退出");
			}
			else {
				onUserChanged(user);
				Logger.debug("BaseFragment", "登录 " + user.getUsername());
			}
		} else if (vo.getTag() == ObservableVo.ObserverType.CART_INFO.ordinal()) {
			//当前购物车中商品的数量
			int quantity = 0;
			if(vo.getObject() != null) {
				CartInfo cartInfo = (CartInfo) vo.getObject();
				quantity = cartInfo.getQuantity();
			}
			Logger.debug("BaseFragment","购物车中的数量： " + quantity);
			onCartQuantityChanged(quantity);
		}
	}
	
	protected void onUserChanged(User user){}
	protected void onLogout(){}
	protected void onCartQuantityChanged(int quantity) {}
	
	/**
	 * Only BaseActivity and MyFragmentActivity hosts show the dialog; any other host gets nothing.
	 */
	public final void showLoading() {
		String loadStr = getString(R.string.loading);
		FragmentActivity activity = getActivity();
		if(activity instanceof BaseActivity) {
			((BaseActivity)activity).showLoading(loadStr);
		}
		else if(activity instanceof MyFragmentActivity) {
			((MyFragmentActivity)activity).showLoading(loadStr);
		}
		
	}
	
	public final void hideLoading() {
		FragmentActivity activity = getActivity();
		if(activity instanceof BaseActivity) {
			((BaseActivity)activity).hideLoading();
		}
		else if(activity instanceof MyFragmentActivity) {
			((MyFragmentActivity)activity).hideLoading();
		}
	}
	
	/**
	 * The host layout must contain android.R.id.tabcontent, the container the fragment is added
	 * to.
	 */
	public final void addFragment(Fragment fragment, String tag) {
		getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, fragment, tag).commit();
	}

	/**
	 * Removes this fragment using the in_to_top and out_to_buttom animations. It needs an attached
	 * host because getActivity() is used directly.
	 */
	protected final void exitToBottom() {
		FragmentActivity fa = getActivity();
		fa.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_to_top, R.anim.out_to_buttom).remove(this).commit();
	}
	
	/**
	 * Default answer given to the host through the BackInterceptor interface.
	 */
	@Override
	public boolean canGoBack() {
		return true;
	}
	
}
