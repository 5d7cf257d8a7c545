/*
 * An image view shown fit-centred whose double and single taps are handled by a
 * PhotoZoomController made in its constructor; tap listeners are passed straight through to that
 * controller.
 */
package com.braveza.viewsupport.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms on a double tap and reports single taps, through PhotoZoomController.
 */
public class PhotoView extends ImageView {
	private final PhotoZoomController controller;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		controller = new PhotoZoomController(this);
	}

	public void setOnPhotoTapListener(PhotoZoomController.PhotoTapListener listener) {
		controller.setOnPhotoTapListener(listener);
	}
}
