/*
 * Touch handler for ScaleImageView. It feeds every event to the scale detector, then handles drag
 * panning, tap detection and mode resets, and finally pushes the matrix to the view and redraws.
 * Mode 1, set on touch down, allows dragging. The scale listener switches to 2 for pinches, and
 * lifting a finger resets the mode.
 */
package kr.co.torrinia;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ScaleImageTouchListener implements View.OnTouchListener {

	final ScaleImageView view;
	
	ScaleImageTouchListener (ScaleImageView view) {
		this.view = view;
	} // constructor
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		
		// The detector sees the event first, so a pinch can switch the mode to 2 before the move
		// case checks for 1.
		view.scaleDetector.onTouchEvent(e);
		
		PointF curr = new PointF(e.getX(), e.getY());
		
		// mode: 0 = none, 1 = drag, 2 = zoom
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.lastTouch.set(curr);
			view.startTouch.set(view.lastTouch);
			view.mode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (view.mode == 1) {
				float deltaX = curr.x - view.lastTouch.x;
				float deltaY = curr.y - view.lastTouch.y;
				// Both drag deltas go through getBoundedDelta together with the view size and the
				// zoomed content size before the matrix is moved.
				float fixTransX = view.getBoundedDelta(deltaX, view.viewWidth, view.contentWidth * view.currentZoom);
				float fixTransY = view.getBoundedDelta(deltaY, view.viewHeight, view.contentHeight * view.currentZoom);
				
				view.matrix.postTranslate(fixTransX, fixTransY);
				view.fixTranslation();
				
				// lastTouch follows each move, so every delta is measured from the previous event,
				// not from the start.
				view.lastTouch.set(curr.x, curr.y);
			}
			break;
		case MotionEvent.ACTION_UP:
			view.mode = ScaleImageView.NONE;
			int xDiff = (int) Math.abs(curr.x - view.startTouch.x);
			int yDiff = (int) Math.abs(curr.y - view.startTouch.y);
			// A release within 3 pixels of the down point on both axes counts as a click: down at
			// (100,100) and up at (102,101) calls performClick.
			if (xDiff < 3 && yDiff < 3) {
				view.performClick();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP :
			view.mode = ScaleImageView.NONE;
			break;
		}
		
		view.setImageMatrix(view.matrix);
		
		view.invalidate();
		
		return true;
	} // onTouch

}
