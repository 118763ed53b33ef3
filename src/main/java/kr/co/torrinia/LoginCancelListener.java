/*
 * Cancels the login task with interruption when the cancel button on its progress dialog is
 * pressed; unlike the setup cancel, the activity stays open.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {

    final LoginTask task;

    LoginCancelListener(LoginTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.cancel(true);
    }

}
