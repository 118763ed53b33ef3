/*
 * Delete-button handler that logs a delete analytics event and asks for confirmation. Only OK
 * deletes the chat, through ChatDeleteConfirmListener. Cancel has a null listener and just closes
 * the dialog.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class ChatDeleteListener implements View.OnClickListener {

    final ChatActivity activity;

    ChatDeleteListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        AnalyticsTracker.sendEvent("ChatActivity", "click", "delete");

        new AlertDialog.Builder(activity.context)
                .setTitle(R.string.btn_delete)
                .setMessage(activity.getString(R.string.message_delete_chat))
                .setPositiveButton(activity.getString(R.string.btn_ok), new ChatDeleteConfirmListener(this))
                .setNegativeButton(R.string.btn_cancel, null)
                .create()
                .show();
    }
}
