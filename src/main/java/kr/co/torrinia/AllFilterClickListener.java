/*
 * Switches the talk list to the "all" category: logs the click, selects the category, then reloads
 * with last idx 0, which makes the load task scroll the list back to the top.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class AllFilterClickListener implements View.OnClickListener {

	final FaceTalkActivity talkActivity;
	
	AllFilterClickListener(FaceTalkActivity activity){
		this.talkActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		AnalyticsTracker.sendEvent("TalkActivity", "click", "all");
		talkActivity.selectCategory("all");
		talkActivity.loadTalks(talkActivity.category, 0);
	}

}
