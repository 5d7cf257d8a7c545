/*
 * Stacks the adapter's fragment views as children of a FrameLayout and keeps only the child at
 * index current visible. A drag is judged in drag(), which records where a touch went down. Once
 * the finger moves past the touch slop toward the other page, and no view under it can scroll that
 * way, drag() switches page, animates the new child and tells the listener. onInterceptTouchEvent
 * uses the same check, so inner scrolling views keep their drags until they reach their end.
 */
package com.braveza.nuandaoapp.fragments.detailUtils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.detailUtils.FragmentTabAdapter;

/**
 * The product page and the story page, one above the other: one page shows at a time,
 * showOtherPage() or a vertical drag moves between them (up from the end of the first page, down
 * from the top of the second), and the listener hears which page shows.
 */
public class VerticalViewPager extends FrameLayout {

	/** Told the page now showing. */
	public interface OnPageShownListener {
		void onPageShown(int page);
	}

	private FragmentTabAdapter adapter;
	private OnPageShownListener listener;
	/**
	 * Index of the visible child, always 0 or 1 after showOtherPage.
	 */
	private int current;
	/**
	 * Y of the last ACTION_DOWN, or NaN once a drag has switched pages. Any comparison with NaN is
	 * false, so the same gesture can't switch again before the next down.
	 */
	private float downY;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds each of the adapter's fragments as a page. */
	public void setAdapter(FragmentTabAdapter adapter) {
		this.adapter = adapter;
		// Every page is instantiated between startUpdate and finishUpdate, so all pages become
		// children at once. showCurrent in onViewAdded hides all but current.
		adapter.startUpdate(this);
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.instantiateItem(this, i);
		}
		adapter.finishUpdate(this);
	}

	public FragmentTabAdapter getAdapter() {
		return adapter;
	}

	public void setOnPageShownListener(OnPageShownListener listener) {
		this.listener = listener;
	}

	/** Moves to the other page; with a single page it stays. */
	public void showOtherPage() {
		// Example: current 0 with two pages gives 1; current 1 gives 0; current 0 with one page
		// gives 0, so nothing changes.
		int next = current == 0 && adapter.getCount() > 1 ? 1 : 0;
		if (next != current) {
			current = next;
			showCurrent();
			// The animation follows the page arrived at: in_to_top for page 1, enter_from_left for
			// page 0.
			getChildAt(current).startAnimation(AnimationUtils.loadAnimation(getContext(),
					current == 1 ? R.anim.in_to_top : R.anim.enter_from_left));
			if (listener != null) {
				listener.onPageShown(current);
			}
		}
	}

	/** Takes over a drag that the page showing can't scroll any further that way. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return drag(event);
	}

	/** The rest of a drag taken over, or one that no view under it took. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		drag(event);
		// Returns true so the rest of the gesture keeps coming here after a down that no child
		// took.
		return true;
	}

	/** Moves to the other page once a drag passes the touch slop toward it; once a gesture. */
	private boolean drag(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Page 0 switches on an upward finger move (downY minus y positive); page 1 switches
			// on a downward one.
			int direction = current == 0 ? 1 : -1;
			// Example: with a slop of 16 px on page 0, a move from y=500 to y=480 gives 20 > 16.
			// It switches if nothing under the finger can still scroll toward its bottom.
			if ((downY - event.getY()) * direction > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& !canScroll(this, direction, (int) event.getX(), (int) event.getY())) {
				downY = Float.NaN;
				showOtherPage();
				return true;
			}
		}
		return false;
	}

	/** Whether a view under the point can still scroll vertically in the direction. */
	private static boolean canScroll(View v, int direction, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Walks children last to first, the top-drawn first, checking only visible children
			// that contain the point.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				// Maps the point into the child's coordinates: the parent point plus the parent's
				// scroll, minus the child's offset.
				int cx = x + v.getScrollX() - child.getLeft(), cy = y + v.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
						&& canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		// Reached when no child under the point can scroll that way; the view itself decides.
		return v.canScrollVertically(direction);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Keeps each newly added page hidden unless it sits at index current.
		showCurrent();
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
		}
	}
}
