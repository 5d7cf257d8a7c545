package com.braveza.nuandaoapp.fragments.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Measures with AT_MOST and a very large height so every row is laid out. MAX_VALUE >> 2 keeps the
 * size inside the bits a MeasureSpec has for size.
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the grid take its full content height so it does not scroll inside a scrolling parent
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
