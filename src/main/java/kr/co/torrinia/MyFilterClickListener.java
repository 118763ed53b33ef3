/*
 * Shows the user's own talks through the "my" category. It logs the click, selects the category
 * and reloads with last idx 0, which scrolls the list to the top.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class MyFilterClickListener implements View.OnClickListener {

	final FaceTalkActivity talkActivity;
	
	MyFilterClickListener(FaceTalkActivity activity){
		this.talkActivity = activity;
	}
	
	@Override
	public void onClick(View v) {

		AnalyticsTracker.sendEvent("TalkActivity", "click", "my");
		talkActivity.selectCategory("my");
		talkActivity.loadTalks(talkActivity.category, 0);

	}

}
