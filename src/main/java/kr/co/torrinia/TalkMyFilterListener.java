/*
 * Click handler for the "my" filter: logs an analytics click, selects "my", then loads talks for
 * activity.category, read after the selection, from 0.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class TalkMyFilterListener implements View.OnClickListener {

	final TalkActivity activity;
	
	TalkMyFilterListener (TalkActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.sendEvent("TalkActivity", "click", "my");
		activity.selectCategory("my");
		activity.loadTalks(activity.category, 0);
	}

}
