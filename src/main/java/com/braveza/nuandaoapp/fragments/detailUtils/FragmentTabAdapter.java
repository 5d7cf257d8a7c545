package com.braveza.nuandaoapp.fragments.detailUtils;

import android.support.v4.app.Fragment;
import android.support.v4.app.c;
import android.support.v4.app.e;

import java.util.List;

public final class FragmentTabAdapter extends e {

    /**
     * Returns the same list given to the constructor, so edits through it change what a(int) and
     * b() return.
     */
    public final List<Fragment> getFragments() {
        return fragments;
    }

    private List<Fragment> fragments;

    public FragmentTabAdapter(c fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 获得相应位置上的Fragment
     * @param position 位置
     * @return Fragment对象
     */
    @Override
    public final Fragment a(int position) {
        // Outside 0..size()-1 the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public final int b() {
        return fragments.size();
    }

    @Override
    public final int b(Object object) {
        return super.b(object);
    }
}
