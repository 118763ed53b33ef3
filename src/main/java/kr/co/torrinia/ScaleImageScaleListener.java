/*
 * Pinch-zoom handler for ScaleImageView. Each gesture step multiplies currentZoom, clamps it to
 * minZoom..maxZoom, applies the matching scale to the view's matrix and then calls fixTranslation.
 * onScaleBegin sets mode 2, the zoom mode the touch listener checks against.
 */
package kr.co.torrinia;

import android.view.ScaleGestureDetector;

class ScaleImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final ScaleImageView view;
	
	ScaleImageScaleListener (ScaleImageView view) {
		this.view = view;
	} // constructor
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();
		float origScale = view.currentZoom;
		view.currentZoom *= scaleFactor;
		
		if (view.currentZoom > view.maxZoom) {
			view.currentZoom = view.maxZoom;
			// When clamped, the step shrinks to exactly reach the limit: zoom 2.8, max 3 and
			// factor 1.2 give 3 / 2.8, about 1.07.
			scaleFactor = view.maxZoom / origScale;
		} else if (view.currentZoom < view.minZoom) {
			view.currentZoom = view.minZoom;
			scaleFactor = view.minZoom / origScale;
		}
		
		// While the scaled content fits inside the view in either dimension, it scales around the
		// view center instead of the fingers.
		if (view.contentWidth * view.currentZoom <= view.viewWidth || view.contentHeight * view.currentZoom <= view.viewHeight) {
			view.matrix.postScale(scaleFactor, scaleFactor, view.viewWidth / 2, view.viewHeight / 2);
		} else {
			view.matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
		}
		
		view.fixTranslation();
		return true;
	} // onScale
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		view.mode = 2;
		return true;
	} // onScaleBegin

}
