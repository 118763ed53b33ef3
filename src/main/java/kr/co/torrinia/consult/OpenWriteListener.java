/*
 * Opens the write screen with ConsultActivity.writeRequestCode, so that activity's
 * onActivityResult can recognize the reply and reload the list.
 */
package kr.co.torrinia.consult;

import android.content.Intent;
import android.view.View;

class OpenWriteListener implements View.OnClickListener {
	final ConsultActivity activity;
	OpenWriteListener(ConsultActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ConsultWriteActivity.class);
		activity.startActivityForResult(intent, ConsultActivity.writeRequestCode);
	}
}
