/*
 * Click handler for the "all" filter: logs an analytics click, selects "all", then loads talks for
 * activity.category, read after the selection, starting at 0.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class TalkAllFilterListener implements View.OnClickListener {

	final TalkActivity activity;
	
	TalkAllFilterListener (TalkActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.sendEvent("TalkActivity", "click" , "all");
		activity.selectCategory("all");
		activity.loadTalks(activity.category, 0);
	}
}
