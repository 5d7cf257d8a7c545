package com.braveza.nuandaoapp.fragments.detailUtils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentTabAdapter extends FragmentPagerAdapter {

    /**
     * Returns the same list given to the constructor, so edits through it change what getItem(int) and
     * getCount() return.
     */
    public final List<Fragment> getFragments() {
        return fragments;
    }

    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 获得相应位置上的Fragment
     * @param position 位置
     * @return Fragment对象
     */
    @Override
    public final Fragment getItem(int position) {
        // Outside 0..size()-1 the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
