/*
 * Opens TalkWriteActivity when the user confirms LoginTask's talk event dialog. The current
 * activity stays open underneath, so pressing back returns to it.
 */
package kr.co.torrinia;

import android.content.DialogInterface;
import android.content.Intent;

class TalkEventWriteListener implements DialogInterface.OnClickListener {

    final LoginTask task;

    TalkEventWriteListener(LoginTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent nextView = new Intent(MainActivity.context, TalkWriteActivity.class);
        task.activity.startActivity(nextView);
    }

}
