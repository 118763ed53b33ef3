/*
 * Handles OK in the withdrawal confirmation dialog by calling runTask on the MoreActivity held by
 * the confirming listener.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class WithdrawDialogOkListener implements DialogInterface.OnClickListener {

	final WithdrawConfirmClickListener owner;

	WithdrawDialogOkListener(WithdrawConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.runTask();
	}
	
}
