/*
 * Cancels the withdrawal task, allowing interruption, when the Cancel button on its progress
 * dialog is pressed.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class WithdrawProgressCancelListener implements DialogInterface.OnClickListener {

	final WithdrawTask task;

	WithdrawProgressCancelListener(WithdrawTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.cancel(true);
	}
	
}
