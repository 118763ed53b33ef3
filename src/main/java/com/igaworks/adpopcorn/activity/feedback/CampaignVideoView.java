/*
 * A VideoView that always reports the width and height given to its constructor as its measured
 * size, whatever the parent offers, and keeps a reference to its owning VideoCampaignDialog.
 */
package com.igaworks.adpopcorn.activity.feedback;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

/** VideoView **/
public class CampaignVideoView extends VideoView {

	private int width=0,height=0;	
	private boolean isFixSize = false;
	final VideoCampaignDialog owner;

	public CampaignVideoView(VideoCampaignDialog owner, Context context, int width, int height){
		super(context, null);
		this.owner = owner;
		this.width = width;
		this.height = height;
		isFixSize = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super call runs first so VideoView finishes its own measuring before the fixed size
		// replaces the result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(isFixSize) {
			setMeasuredDimension(width, height);
		} else {
			Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			setMeasuredDimension(display.getWidth(), display.getHeight());
		}
	}

}
