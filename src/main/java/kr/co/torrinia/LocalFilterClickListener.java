/*
 * Filters the talk list by the "20km" category. It logs a "local" click, selects that category and
 * reloads with last idx 0, which also scrolls the list to the top.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class LocalFilterClickListener implements View.OnClickListener {

	final FaceTalkActivity talkActivity;
	
	LocalFilterClickListener(FaceTalkActivity activity){
		this.talkActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		AnalyticsTracker.sendEvent("TalkActivity", "click", "local");
		talkActivity.selectCategory("20km");
		talkActivity.loadTalks(talkActivity.category, 0);
	}

}
