/*
 * A GridView that, whatever height its parent offers, measures itself against a very large AT_MOST
 * bound, so it takes the full height of all its rows instead of scrolling inside a shorter box.
 */
package com.braveza.nuandaoapp.fragments.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自动调整高度的GridView(解决与ScrollView嵌套使用时高度不正确的问题)
 */
public class SaleProductGridView extends GridView {

    public SaleProductGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SaleProductGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleProductGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size within the bits a MeasureSpec sets aside for size,
        // since the top two bits hold the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
