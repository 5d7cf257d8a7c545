/*
 * Lays a SlidingMenu over the activity's content by adding it to the android.R.id.content frame
 * after the layout's own root, so it draws on top. attachSlidingMenu must run after
 * setContentView, and before getSlidingMenu or showContent, which otherwise meet a null menu.
 */
package com.braveza.viewsupport.slidingmenu;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * A FragmentActivity with a SlidingMenu over its content.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	/** Lays the menu over the content view. */
	public void attachSlidingMenu() {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attach(root.getChildAt(0));
		root.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Starts with the content showing. */
	public void showContent() {
		slidingMenu.showContent();
	}
}
