/*
 * Inflates the splash layout and returns it as the fragment's view, with no title bar, listeners
 * or data.
 */
package com.braveza.nuandaoapp.fragments;

import android.view.LayoutInflater;
import android.view.View;

import com.braveza.nuandaoapp.R;

public class SplashFragment extends BaseFragment {

    public SplashFragment() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_splash, null);
        return view;
    }

}
