package com.braveza.nuandaoapp.fragments.detailUtils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.detailUtils.FragmentTabAdapter;

/**
 * The product page and the story page, one above the other: one page shows at a time, b() moves
 * between them, and the listener hears which page shows.
 */
public class VerticalViewPager extends FrameLayout {

	/** Told the page now showing. */
	public interface d {
		void a(int page);
	}

	private FragmentTabAdapter adapter;
	private d listener;
	private int current;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds each of the adapter's fragments as a page. */
	public void setAdapter(FragmentTabAdapter adapter) {
		this.adapter = adapter;
		adapter.startUpdate(this);
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.instantiateItem(this, i);
		}
		adapter.finishUpdate(this);
	}

	public FragmentTabAdapter a() {
		return adapter;
	}

	public void a(d listener) {
		this.listener = listener;
	}

	/** Moves to the other page; with a single page it stays. */
	public void b() {
		int next = current == 0 && adapter.getCount() > 1 ? 1 : 0;
		if (next != current) {
			current = next;
			showCurrent();
			getChildAt(current).startAnimation(AnimationUtils.loadAnimation(getContext(),
					current == 1 ? R.anim.in_to_top : R.anim.enter_from_left));
			if (listener != null) {
				listener.a(current);
			}
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		showCurrent();
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
		}
	}
}
