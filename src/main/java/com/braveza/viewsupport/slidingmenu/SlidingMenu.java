/*
 * A full-size overlay frame holding one inner menu frame, placed by gravity on the chosen side and
 * sized in onMeasure to a share of the available width. The overlay's visibility is the menu's
 * open state, and the attached content view is touched only to change its alpha. Touches on the
 * overlay that miss the inner menu fall through to onTouchEvent, which closes the menu on finger
 * up.
 */
package com.braveza.viewsupport.slidingmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side menu laid over the activity's content: hidden until showMenu() shows it, showContent()
 * hides it again. While it shows, a touch on the uncovered content closes it, and with fading on
 * the content dims by the fade degree.
 */
public class SlidingMenu extends FrameLayout {
	private final FrameLayout menu;
	private View content;
	private boolean fadeEnabled;
	private float fadeDegree;
	private float widthFraction = 0.8f;
	private int side = Gravity.RIGHT;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		// The gravity starts from side's initial RIGHT; setMode later rewrites it on these same
		// layout params.
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, side));
		setVisibility(GONE);
	}

	final void attach(View content) {
		this.content = content;
	}

	/** Menu width: the default share of the screen. */
	public void useDefaultWidth() {
		widthFraction = 0.8f;
		requestLayout();
	}

	/** The shadow drawn behind the menu. */
	public void setShadowDrawable(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	/** No shadow padding: the menu starts at its edge. */
	public void removeShadowPadding() {
		menu.setPadding(0, 0, 0, 0);
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Touch mode above the content; the menu opens only by showMenu(). */
	public void setTouchModeAbove(int touchMode) {
	}

	/** The side the menu opens on: 0 left, 1 right. */
	public void setMode(int mode) {
		// Any mode other than 0 means right.
		side = mode == 0 ? Gravity.LEFT : Gravity.RIGHT;
		((LayoutParams) menu.getLayoutParams()).gravity = side;
	}

	/** The menu's layout. */
	public void setMenu(int layoutRes) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, a 1080 px wide spec and the 0.8 share give an 864 px menu; the width is set
		// before the frame measures its children, so it counts in this same pass.
		menu.getLayoutParams().width = (int) (MeasureSpec.getSize(widthMeasureSpec) * widthFraction);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Shows the menu. */
	public void showMenu() {
		setVisibility(VISIBLE);
		if (fadeEnabled && content != null) {
			// For example, a fade degree of 0.35 leaves the content at alpha 0.65, and a degree of
			// 0 leaves it unchanged.
			content.setAlpha(1 - fadeDegree);
		}
	}

	/** Shows the content again. */
	public void showContent() {
		setVisibility(GONE);
		if (content != null) {
			content.setAlpha(1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach here missed the menu.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		// Returning true for every action keeps the down event, so the matching up event arrives
		// here.
		return true;
	}
}
