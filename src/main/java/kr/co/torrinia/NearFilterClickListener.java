/*
 * Filters the talk list by the "5km" category. It logs a "near" click, selects that category and
 * reloads with last idx 0, which scrolls the list to the top.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class NearFilterClickListener implements View.OnClickListener {

	final FaceTalkActivity talkActivity;

	NearFilterClickListener(FaceTalkActivity activity){
		this.talkActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.sendEvent("TalkActivity", "click", "near");
		talkActivity.selectCategory("5km");
		talkActivity.loadTalks(talkActivity.category, 0);

	}

}
