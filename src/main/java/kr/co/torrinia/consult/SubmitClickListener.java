/*
 * Submit button handler; ConsultWriteActivity.submit checks the content and starts the upload
 * task.
 */
package kr.co.torrinia.consult;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final ConsultWriteActivity activity;
	SubmitClickListener(ConsultWriteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.submit();
	}
}
