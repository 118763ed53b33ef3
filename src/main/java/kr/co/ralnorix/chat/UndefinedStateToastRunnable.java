/*
 * Shows a short toast reporting a state value as undefined on the UI thread. For example, state 7
 * shows "Undefined state 7".
 */
package kr.co.ralnorix.chat;

import android.widget.Toast;

class UndefinedStateToastRunnable implements Runnable {
    final ChatActivity activity;
    final int state;

    UndefinedStateToastRunnable(ChatActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    public void run() {
        Toast.makeText(activity.activityContext, "Undefined state " + Integer.toString(state), Toast.LENGTH_SHORT).show();
    }
}
