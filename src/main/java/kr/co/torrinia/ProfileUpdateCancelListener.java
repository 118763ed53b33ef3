/*
 * Handles the cancel button of the profile upload dialog: it cancels the upload task with
 * interruption allowed, then finishes the edit screen.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class ProfileUpdateCancelListener implements DialogInterface.OnClickListener {

	final ProfileUpdateTask task;
	
	ProfileUpdateCancelListener (ProfileUpdateTask task) {
		this.task = task;
	} // constructor
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.cancel(true);
		task.activity.finish();
	}

}
