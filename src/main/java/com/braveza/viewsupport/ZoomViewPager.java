/*
 * A pager for zoomed photos that swallows the IllegalArgumentException the base pager's touch
 * interception can throw, so a pinch never brings the pager down.
 */
package com.braveza.viewsupport;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image browser's pager: a ViewPager that lets a zoomed photo's multi-touch gestures pass
 * without failing.
 */
public class ZoomViewPager extends ViewPager {

	public ZoomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps the pages either side of the current one loaded. */
	public void keepNeighboursLoaded() {
		setOffscreenPageLimit(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Only IllegalArgumentException is caught; any other exception still propagates, and
			// the caught case simply does not intercept.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A pointer index gone stale during a pinch.
			return false;
		}
	}
}
