/*
 * Base list adapter holding the owning BaseFragment, which subclasses call, for example to show
 * loading.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.widget.BaseAdapter;

import com.braveza.nuandaoapp.fragments.BaseFragment;

public abstract class FragmentAwareAdapter extends BaseAdapter {
	protected BaseFragment fragment;

	public final  void setFragment(BaseFragment frag) {
		this.fragment = frag;
	}
}
