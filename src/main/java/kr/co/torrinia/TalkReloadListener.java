/*
 * Footer click handler that loads the next page, passing the current category and the last idx
 * stored in activity.page.
 */
package kr.co.torrinia;

import android.view.View;

class TalkReloadListener implements View.OnClickListener {

	final TalkActivity activity;
	
	TalkReloadListener (TalkActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		activity.loadTalks(activity.category, activity.page);
	}

}
