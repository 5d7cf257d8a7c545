/*
 * Serves a fixed list of prepared views as ViewPager pages. Each view is its own page key, and it
 * is attached to the container when its page is built and detached when the page is destroyed.
 */
package com.braveza.nuandaoapp.fragments.detailUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ImageViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ImageViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Each page is inserted at child index 0, ahead of the pages already attached.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
