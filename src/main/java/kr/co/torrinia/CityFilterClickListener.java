/*
 * Filters the talk list by the "10km" category. It logs a "city" click, selects that category and
 * reloads with last idx 0, which also scrolls the list to the top.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class CityFilterClickListener implements View.OnClickListener {

	final FaceTalkActivity talkActivity;
	
	CityFilterClickListener(FaceTalkActivity activity){
		this.talkActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		AnalyticsTracker.sendEvent("TalkActivity", "click", "city");
		talkActivity.selectCategory("10km");
		talkActivity.loadTalks(talkActivity.category, 0);
	}

}
