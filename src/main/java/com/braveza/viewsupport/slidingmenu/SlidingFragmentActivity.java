package com.braveza.viewsupport.slidingmenu;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * A FragmentActivity with a SlidingMenu over its content: l() lays the menu over the content
 * view, k() hands it out, j() starts with the content showing.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public void l() {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attach(root.getChildAt(0));
		root.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu k() {
		return slidingMenu;
	}

	public void j() {
		slidingMenu.f();
	}
}
