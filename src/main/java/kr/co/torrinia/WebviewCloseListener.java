package kr.co.torrinia;

import android.view.View;

/**
 * Click handler that only closes WebviewActivity.
 */
class WebviewCloseListener implements View.OnClickListener {
	final WebviewActivity activity;

	WebviewCloseListener(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
