/*
 * Runs when ConsultWriteTask finishes, without checking success. It sets RESULT_OK with type
 * "write" before finishing, so ConsultActivity reloads its list from the top.
 */
package kr.co.torrinia.consult;

import android.app.Activity;
import android.content.Intent;

import kr.co.torrinia.consult.task.ConsultWriteTask;
import kr.co.torrinia.models.TaskCallback;

class WriteResultCallback implements TaskCallback<ConsultWriteTask> {
	final ConsultWriteActivity activity;
	WriteResultCallback(ConsultWriteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFinished(ConsultWriteTask task) {
		Intent retIntent = new Intent();
		retIntent.putExtra("type", "write");
		activity.setResult(Activity.RESULT_OK, retIntent);
		activity.finish();
	}
}
