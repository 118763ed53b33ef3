/*
 * Click handler for the "local" filter: logs an analytics click, selects "20km", then loads talks
 * for activity.category, read after the selection, from 0.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class TalkLocalFilterListener implements View.OnClickListener {

	final TalkActivity activity;
	
	TalkLocalFilterListener (TalkActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.sendEvent("TalkActivity", "click", "local");
		activity.selectCategory("20km");
		activity.loadTalks(activity.category, 0);
	}

}
