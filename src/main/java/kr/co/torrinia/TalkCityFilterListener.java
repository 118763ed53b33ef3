/*
 * Click handler for the "city" filter: logs an analytics click, selects "10km", then loads talks
 * for activity.category, read after the selection, from 0.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class TalkCityFilterListener implements View.OnClickListener {

	final TalkActivity activity;
	
	TalkCityFilterListener (TalkActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.sendEvent("TalkActivity", "click", "city");
		activity.selectCategory("10km");
		activity.loadTalks(activity.category, 0);
	}

}
