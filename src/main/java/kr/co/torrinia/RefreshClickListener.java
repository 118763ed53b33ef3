/*
 * Loads more of the current category by passing activity.page, the last idx recorded by the
 * previous load.
 */
package kr.co.torrinia;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	
	final FaceTalkActivity talkActivity;
	
	RefreshClickListener(FaceTalkActivity activity){
		this.talkActivity = activity;
	}

	@Override
	public void onClick(View v) {
		talkActivity.loadTalks(talkActivity.category,talkActivity.page );
	}

}
