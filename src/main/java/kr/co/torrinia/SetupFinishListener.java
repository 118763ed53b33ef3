/*
 * Handles the button on SetupTask's notice dialog. A finishYn of "Y" finishes the activity, while
 * any other value only lets the dialog close.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class SetupFinishListener implements DialogInterface.OnClickListener {

    final SetupTask task;
    final String finishYn;

    SetupFinishListener(SetupTask task, String finishYn) {
        this.task = task;
        this.finishYn = finishYn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // equals is case-sensitive, so "y" does not finish the activity.
        if (finishYn.equals("Y")) {
            task.activity.finish();
        }
    }

}
