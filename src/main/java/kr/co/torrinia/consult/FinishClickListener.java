/*
 * Closes the write screen without setting a result, so ConsultActivity sees no RESULT_OK and does
 * not reload.
 */
package kr.co.torrinia.consult;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ConsultWriteActivity activity;
	FinishClickListener(ConsultWriteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
