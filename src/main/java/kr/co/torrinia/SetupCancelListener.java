/*
 * Cancels the setup task and finishes its activity, so cancelling setup closes the screen instead
 * of continuing without setup data.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class SetupCancelListener implements DialogInterface.OnClickListener {

    final SetupTask task;

    SetupCancelListener(SetupTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.cancel(true);
        task.activity.finish();
    }

}
