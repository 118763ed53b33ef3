package kr.co.torrinia;

import android.view.View;

/**
 * Click handler that only closes WebviewActivity.
 */
class FinishClickListener2 implements View.OnClickListener {
	final WebviewActivity activity;

	FinishClickListener2(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
