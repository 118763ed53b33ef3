package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class TalkWriteButtonListener implements View.OnClickListener {

	final TalkActivity activity;
	
	TalkWriteButtonListener (TalkActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.sendEvent("TalkActivity", "click", "write");
		// Opens the write screen for a result keyed by the activity's requestCode, so that result
		// can be told apart from others.
		activity.startActivityForResult(new Intent(activity.context, TalkWriteActivity.class), activity.requestCode);
	}

}
