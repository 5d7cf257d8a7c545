/*
 * Main screen with five tabs in a FragmentTabHost, a full-screen overlay in R.id.fragment and a
 * sliding colour menu. onCreate shows SplashFragment in the overlay and, 2000 ms later,
 * loginCheckTask either plays the splash animation or slides in LoginFragment. When the animation
 * ends, the overlay is hidden and its fragments are removed. The activity observes cart changes
 * from BraveZaApp to keep cartQuantity, and registers with ActivityTracker so other screens can
 * reach scheduleTabReset. Back presses pop tab-specific fragments found by tag before falling back
 * to the default.
 */
package com.braveza.nuandaoapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.util.ActivityTracker;
import com.braveza.nuandaoapp.util.Logger;
import com.braveza.nuandaoapp.fragments.CategoryFragment;
import com.braveza.nuandaoapp.fragments.ColorFragment;
import com.braveza.nuandaoapp.fragments.CreditsFragment;
import com.braveza.nuandaoapp.fragments.FeedProductsFragment;
import com.braveza.nuandaoapp.fragments.HomeFragment;
import com.braveza.nuandaoapp.fragments.LoginFragment;
import com.braveza.nuandaoapp.fragments.MoreFragment;
import com.braveza.nuandaoapp.fragments.PromotionFragment;
import com.braveza.nuandaoapp.fragments.SplashFragment;
import com.braveza.nuandaoapp.fragments.WebFragment;
import com.braveza.nuandaoapp.pojo.CartInfo;
import com.braveza.nuandaoapp.pojo.ObservableVo;
import com.braveza.viewsupport.slidingmenu.SlidingMenu;

import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements Observer {
	/**
	 * tabTags, tabTitles, tabIcons and tabFragments are parallel arrays indexed by tab position:
	 * index 0 is home and index 4 is "more", the last-tab case in onBackPressed.
	 */
	public static final String[] tabTags = { "home", "category", "like",
			"promotion", "more" };
	final int[] tabTitles = { R.string.nav_home, R.string.nav_category,
			R.string.nav_like, R.string.nav_promotions, R.string.nav_more };
	final int[] tabIcons = { R.drawable.main_tab_home,
			R.drawable.main_tab_category, R.drawable.main_tab_like,
			R.drawable.main_tab_promotion, R.drawable.main_tab_more };
	final Class<?>[] tabFragments = { HomeFragment.class,
			CategoryFragment.class, FeedProductsFragment.class,
			PromotionFragment.class, MoreFragment.class };

	private FragmentTabHost tabHost;
	private FrameLayout fragmentContainer;

	private View tabView;
	private Animation splashAnimation;

	private FragmentManager fragmentManager;
	private ColorFragment colorFragment;
	private int cartQuantity;

	public final int getCartQuantity() {
		return cartQuantity;
	}

	public final ColorFragment getColorFragment() {
		return colorFragment;
	}

	/**
	 * True between the start and end of the splash animation. It blocks restarting the animation
	 * and makes onBackPressed treat the overlay as already hidden.
	 */
	boolean animating;

	private Animation.AnimationListener splashAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			animating = true;
			// The overlay must be visible for the animation applied to it to be seen.
			if (fragmentContainer != null)
				fragmentContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animating = false;
			if (fragmentContainer != null) {
				fragmentContainer.setVisibility(View.GONE);
			}

			// A null class removes every overlay fragment whose tag starts with "fragment",
			// including the splash.
			switchFragment(null, false);
		}
	};

	/**
	 * Posted with a 2000 ms delay in onCreate; it reads the user that BraveZaApp's auto-login may
	 * have set in the meantime.
	 */
	Runnable loginCheckTask = new Runnable() {
		@Override
		public void run() {
			if (BraveZaApp.getInstance().getCurrentUser() != null) {
				startSplashAnimation();
			} else {
				switchFragment(LoginFragment.class, true);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Dropping the saved fragment state stops the support library from restoring old
			// fragments, because this method rebuilds the overlay, tabs and menu itself.
			savedInstanceState.remove("android:support:fragments");
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		fragmentManager = getSupportFragmentManager();
		// Registers this instance so MyFragmentActivity.openLogin can call scheduleTabReset on it.
		ActivityTracker.getInstance().setMainActivity(this);

		fragmentContainer = (FrameLayout) findViewById(R.id.fragment);
		splashAnimation = AnimationUtils.loadAnimation(this,
				R.anim.splash_animation);
		splashAnimation.setAnimationListener(splashAnimationListener);

		switchFragment(SplashFragment.class, false);
		fragmentContainer.postDelayed(loginCheckTask, 2000);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, fragmentManager);
		// Each tab gets a freshly inflated indicator with its badge hidden; the tabView field ends
		// up holding the last tab's view.
		for (int i = 0; i < tabTitles.length; i++) {
			LayoutInflater inflater = LayoutInflater.from(this);
			tabView = inflater.inflate(R.layout.mian_tab_layout, null);
			TextView alert = (TextView) tabView.findViewById(R.id.bottom_tag_update);
			alert.setVisibility(View.GONE);
			ImageView iconView = (ImageView) tabView.findViewById(R.id.tabs_icon);
			TextView textView = (TextView) tabView.findViewById(R.id.tabs_title);
			iconView.setImageResource(tabIcons[i]);
			textView.setText(tabTitles[i]);

			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTags[i]);
			tabSpec.setIndicator(tabView);
			tabHost.addTab(tabSpec, tabFragments[i], null);
		}

		// Restores the tab stored under "tab" when there is saved state, otherwise opens home
		// (tabTags[0]).
		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		} else {
			tabHost.setCurrentTabByTag(tabTags[0]);
		}

		// Paired with removeCartObserver in onDestroy so the app does not keep notifying a
		// destroyed activity.
		BraveZaApp.getInstance().addCartObserver(this);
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

		// commitAllowingStateLoss lets the menu transaction go through even if state has already
		// been saved.
		colorFragment = ColorFragment.newInstance(ColorSource.CATEGORY);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.menu_frame, colorFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BraveZaApp.getInstance().removeCartObserver(this);
	}

	public final void startSplashAnimation() {
		// Ignored while the animation is running; clearAnimation drops any finished animation
		// before restarting.
		if (!animating) {
			fragmentContainer.clearAnimation();
			fragmentContainer.startAnimation(splashAnimation);
		}
	}

	@Override
	public void onBackPressed() {
		// Tab-specific handling runs only when the overlay is hidden or animating. While the
		// splash or login overlay is visible and still, back goes to the default handling.
		if (fragmentContainer.getVisibility() != View.VISIBLE || animating) {
			if (tabHost.getCurrentTab() == 0) {
				// On home, only "sale_product" is popped; if it is absent, popFragment falls back
				// to the default back.
				Fragment fragment = fragmentManager.findFragmentByTag("sale_product");
				popFragment(fragment);
			} else if (tabHost.getCurrentTab() == 1) {
				// On category, the first visible fragment in the order BrandDetail,
				// ProductsFilter, SubCategory is removed; SubCategory is tried without a
				// visibility check.
				Fragment fragment = fragmentManager.findFragmentByTag("BrandDetailFragment");
				if (fragment != null && fragment.isVisible()) {
					popFragment(fragment);
				} else {
					fragment = fragmentManager.findFragmentByTag("ProductsFilterFragment");
					if (fragment != null && fragment.isVisible()) {
						popFragment(fragment);
					} else {
						popFragment(fragmentManager.findFragmentByTag("SubCategoryFragment"));
					}
				}
			} else if (tabHost.getCurrentTab() == tabTags.length - 1) {
				// On the last tab, a visible web, credits or orders fragment is removed in that
				// order; if none is visible, back falls through to the default.
				WebFragment web = (WebFragment) fragmentManager.findFragmentByTag("web_fragment");
				if (web != null && web.isVisible()) {
					popFragment(web);
					return;
				}

				CreditsFragment credits = (CreditsFragment) fragmentManager
						.findFragmentByTag("credits_fragment");
				if (credits != null && credits.isVisible()) {
					popFragment(credits);
					return;
				}

				Fragment ordersFragment = fragmentManager
						.findFragmentByTag("orders_fragment");
				if (ordersFragment != null && ordersFragment.isVisible()) {
					popFragment(ordersFragment);
					return;
				}

				super.onBackPressed();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A null fragment, or one that isn't added, falls back to the default back handling.
	 */
	private void popFragment(Fragment fragment) {
		if (fragment != null && fragment.isAdded()) {
			fragmentManager
					.beginTransaction()
					.setCustomAnimations(R.anim.enter_from_left,
							R.anim.exit_to_right).remove(fragment).commit();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * With a class, puts a new instance into R.id.fragment under a "fragment" plus timestamp tag.
	 * With null, hands every fragment tagged with that prefix to remove(). The null branch depends on
	 * the prefix. Exceptions are printed and the transaction is dropped.
	 */
	private void switchFragment(Class<? extends Fragment> fragmentClass,
			boolean animation) {
		try {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (fragmentClass != null) {
				Fragment fragment = fragmentClass.newInstance();
				// The overlay fragment always starts without arguments.
				fragment.setArguments(null);
				// The "fragment" prefix is what the null branch matches on; the millisecond suffix
				// keeps tags distinct.
				String fragmentTag = "fragment"
						+ System.currentTimeMillis();
				if (animation) {
					transaction.setCustomAnimations(R.anim.enter_from_right,
							R.anim.exit_to_left);
				}

				transaction.replace(R.id.fragment, fragment,
						fragmentTag);
			} else {
				for (Fragment fragment : fragmentManager.getFragments()) {
					if (fragment != null) {
						String fragTag = fragment.getTag();
						if (fragTag != null
								&& fragTag.startsWith("fragment"))
							transaction.remove(fragment);
					}
				}
			}

			transaction.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final Runnable homeTabTask = new Runnable() {
		@Override
		public void run() {
			if (tabHost != null) {
				tabHost.setCurrentTab(0);
			}
		}
	};

	final Runnable homeTabResetTask = new Runnable() {
		@Override
		public void run() {
			if (tabHost != null) {
				tabHost.setCurrentTab(0);
			}
		}
	};

	/**
	 * Switches to the home tab 200 ms later through homeTabTask; does nothing if called before
	 * onCreate has set tabHost.
	 */
	public final void scheduleTabReset() {
		if (tabHost != null) {
			tabHost.postDelayed(homeTabTask, 200);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof ObservableVo) {
			final ObservableVo vo = (ObservableVo) data;
			if (vo.getTag() == ObservableVo.ObserverType.CART_INFO.ordinal()) {
				cartQuantity = vo.getObject() != null ? ((CartInfo) vo
						.getObject()).getQuantity() : 0;
				Logger.debug("MainActivity","购物车中的数量： " + cartQuantity);
			}
		}
	}
}
