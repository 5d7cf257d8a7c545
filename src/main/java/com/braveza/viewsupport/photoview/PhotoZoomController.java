/*
 * Turns a view's touches into gestures: the constructor builds a GestureDetector with itself as
 * the listener and installs itself as the view's touch listener, so each touch goes to onTouch,
 * then the detector, then these callbacks. A double tap toggles the view's own scale between 1 and
 * 2 around the tap point. A confirmed single tap reports its place as a fraction of the view's
 * size, for example x 100 on a 400 px wide view gives 0.25.
 */
package com.braveza.viewsupport.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Zooms a view in and out on a double tap and reports single taps, with the tap's place as a
 * fraction of the view's width and height.
 */
public class PhotoZoomController extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	public interface PhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float ZOOMED = 2f;

	private final View view;
	private final GestureDetector detector;
	private PhotoTapListener tapListener;

	public PhotoZoomController(View view) {
		this.view = view;
		detector = new GestureDetector(view.getContext(), this);
		view.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(PhotoTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event is what lets the detector see the rest of the gesture and later
		// recognise taps.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float scale = view.getScaleX() > 1f ? 1f : ZOOMED;
		view.setPivotX(e.getX());
		view.setPivotY(e.getY());
		view.setScaleX(scale);
		view.setScaleY(scale);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (tapListener != null && view.getWidth() > 0 && view.getHeight() > 0) {
			tapListener.onPhotoTap(view, e.getX() / view.getWidth(), e.getY() / view.getHeight());
		}
		return true;
	}
}
