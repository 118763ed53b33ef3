/*
 * Positive button of the exit dialog from ExitDialogListener: it finishes the ProfileActivity held
 * by the owning listener.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class ConfirmExitClickListener implements DialogInterface.OnClickListener {
    final ExitDialogListener owner;

    ConfirmExitClickListener(ExitDialogListener owner) {
        this.owner = owner;
    }
    public void onClick(DialogInterface dialog, int id) {
        owner.activity.finish();
    }
}
