/*
 * Click handler for the video-talk list's write button: it sends one analytics event and then
 * opens FaceTalkWriteActivity as a sub-screen of the list activity.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class FaceTalkWriteClickListener implements View.OnClickListener {

	final FaceTalkActivity talkActivity;
	
	FaceTalkWriteClickListener(FaceTalkActivity parent){
		this.talkActivity = parent;
	}
	
	@Override
	public void onClick(View v) {

		// The event is sent before the intent is built, so a click is logged even if starting the
		// screen then fails.
		AnalyticsTracker.sendEvent("TalkActivity", "click", "write");
		Intent intent = new Intent(talkActivity.context,
									FaceTalkWriteActivity.class);
		
		// Started for a result with the activity's requestCode, which onActivityResult receives
		// back.
		talkActivity.startActivityForResult(intent, talkActivity.requestCode);
	}

}
