package com.braveza.nuandaoapp.fragments.detailUtils;

import android.support.v4.view.g;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ImageViewPagerAdapter extends g {

    private List<View> views;

    public ImageViewPagerAdapter(List<View> views) {
        // The caller's list is kept, not copied.
        this.views = views;
    }

    @Override
    public final int b() {
        return views.size();
    }

    @Override
    public final boolean a(View view, Object object) {
        // The page key is the view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public final Object a(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public final void a(ViewGroup container, int position, Object object) {
        // Removes by position; the key object is not used.
        container.removeView(views.get(position));
    }
}
