/*
 * Cancels the UploadTalkTask behind the progress dialog's cancel button and interrupts it, so
 * onCancelled runs in place of onPostExecute.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class CancelUploadListener implements DialogInterface.OnClickListener {
	final UploadTalkTask task;

	CancelUploadListener(UploadTalkTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.task.cancel(true);
	}
}
