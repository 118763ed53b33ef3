/*
 * Cancels the withdrawal confirmation dialog when its Cancel button is pressed.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class WithdrawDialogCancelListener implements DialogInterface.OnClickListener {
	
	final WithdrawConfirmClickListener owner;

	WithdrawDialogCancelListener(WithdrawConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
