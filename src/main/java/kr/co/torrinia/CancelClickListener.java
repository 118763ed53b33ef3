/*
 * Negative button of the exit dialog built by ExitDialogListener; it does nothing beyond the
 * dialog closing itself.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ExitDialogListener owner;

    CancelClickListener(ExitDialogListener owner) {
        this.owner = owner;
    }
    public void onClick(DialogInterface dialog, int id) {
    }
}
