/*
 * A TriDContentsView that accepts touches only inside a region given as fractions of its size.
 */
package kr.co.dravibex;

import android.content.Context;
import android.view.MotionEvent;

import com.mocoplex.adlib.adrra.trid.OnNotifyListener;
import com.mocoplex.adlib.adrra.trid.TriDContentsView;

public class RegionContentsView extends TriDContentsView {
	private boolean touchDefault = true;
	private boolean regionSet = false;
	private float regionX = -1, regionY = -1, regionWidth = 0, regionHeight = 0;

	public RegionContentsView(Context context, OnNotifyListener onNotifyListener, String enginePath) {
		super(context, null, null, null, onNotifyListener, enginePath, false, false);
	}

	/**
	 * Fractions are multiplied by the current size, so the view must already be laid out. With
	 * 0.1, 0.2, 0.5 and 0.4 on a 1000x500 view, the region covers x 100..600 and y 100..300.
	 */
	public void setRegion(float x, float y, float width, float height) {
		int w = getWidth();
		int h = getHeight();
		regionSet = true;
		regionX = w*x;
		regionY = h*y;
		regionWidth = w*width;
		regionHeight = h*height;
	}

	@Override
    public boolean canProcessTouchEvent(MotionEvent event) {
		boolean res = false;
		int x = (int)event.getX();
		int y = (int)event.getY();
		if(regionSet)
			res = regionX!=-1 && regionY!=-1 && regionWidth!=0 && regionHeight!=0 ? regionX<=x && x<=regionX+regionWidth && regionY<=y && y<=regionY+regionHeight : touchDefault;
		else res = touchDefault;
		return res;
	}
}
