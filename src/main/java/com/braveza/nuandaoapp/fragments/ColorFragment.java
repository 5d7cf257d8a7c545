/*
 * Shows a grid of colors inside a sliding menu. Tapping a color reports it to the registered
 * listener and closes the menu, and tapping the title also closes it. The ColorSource mode given
 * to newInstance decides which host activity's sliding menu gets closed, and it is saved to and
 * restored from instance state. setColors works only after createView has built the adapter.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MainActivity;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.adapters.ColorListAdapter;
import com.braveza.nuandaoapp.pojo.Color;

import java.util.ArrayList;

public class ColorFragment extends BaseFragment {
	
	/**
	 * The click handler indexes this list by grid position, and the same reference goes to the
	 * adapter in createView.
	 */
	ArrayList<Color> colors;
	
	ColorSource mode;
	
	ColorFragment.OnColorSelectListener listener;
	
	private GridView gridView;
	
	private View titleView;
	
	private BaseAdapter gridAdapter;
	
	public static ColorFragment newInstance(ColorSource mode) {
		ColorFragment fragment = new ColorFragment();
		Bundle args = new Bundle();
		// mode is kept on the field, not in the arguments bundle. After recreation it comes back
		// only through the "type" entry written in onSaveInstanceState().
		fragment.mode = mode;
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Must run after createView, because gridAdapter is null before that and the cast expects a
	 * ColorListAdapter.
	 */
	public final void setColors(ArrayList<Color> colors) {
		this.colors = colors;
		final ColorListAdapter colorAdapter = (ColorListAdapter) gridAdapter;
		colorAdapter.setColors(colors);
	}
	
	public final void setOnColorSelectListener(ColorFragment.OnColorSelectListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("type", mode);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// mode is restored before super.onCreate so it is in place before the view is set up again.
			mode = (ColorSource) savedInstanceState.getSerializable("type");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_color, null);
		
		titleView = v.findViewById(R.id.title);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});

		gridView = (GridView) v.findViewById(R.id.gridView);
		gridAdapter = new ColorListAdapter(getActivity(), colors);
		gridView.setSelector(R.drawable.list_view_bg);
		gridView.setFadingEdgeLength(0);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes this fragment's own list, so it must be the list the
				// adapter shows.
				final Color color = colors.get(position);
				if (listener != null)
					listener.onColorSelected(color);
				
				closeMenu();
			}
		});

		return v;
	}
	
	/** Closes the menu of either host, by the mode. */
	private void closeMenu() {
		// JUMP mode expects a MyFragmentActivity host and any other mode expects a MainActivity;
		// any other host makes the cast throw ClassCastException.
		if (mode == ColorSource.JUMP) {
			((MyFragmentActivity) getActivity()).getSlidingMenu().showContent();
		} else {
			((MainActivity) getActivity()).getSlidingMenu().showContent();
		}
	}

	/**
	 * Callback told which color was tapped; it runs before the menu closes.
	 */
	public static interface OnColorSelectListener {
		
		public void onColorSelected(Color color);
		
	}
	
}
