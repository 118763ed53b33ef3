/*
 * Dialog button handler that cancels the image preparation task, interrupting it if it is running.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnClickListener {
    final ImagePrepareTask task;

    TaskCancelListener(ImagePrepareTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.cancel(true);
    }
}
