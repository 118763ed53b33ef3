/*
 * Click handler for the "near" filter: logs an analytics click, selects "5km", then loads talks
 * for activity.category, read after the selection, from 0.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class TalkNearFilterListener implements View.OnClickListener {

	final TalkActivity activity;
	
	TalkNearFilterListener (TalkActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.sendEvent("TalkActivity", "click", "near");
		activity.selectCategory("5km");
		activity.loadTalks(activity.category, 0);
	}

}
