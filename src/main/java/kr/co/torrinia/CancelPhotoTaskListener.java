package kr.co.torrinia;

import android.content.DialogInterface;

class CancelPhotoTaskListener implements DialogInterface.OnClickListener {
	final PhotoAttachTask task;

	CancelPhotoTaskListener(PhotoAttachTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// After cancel, onPostExecute does not run, so photoAttached keeps its earlier value.
		this.task.cancel(true);
	}
}
