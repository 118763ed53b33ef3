/*
 * Handles the read-all button of ChatListActivity by logging an analytics click and asking for
 * confirmation. Only the dialog's OK button, through ReadAllConfirmListener, changes anything;
 * Cancel closes the dialog with no change.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class ReadAllClickListener implements View.OnClickListener {
        final ChatListActivity chatListActivity;

        ReadAllClickListener(ChatListActivity chatListActivity) {
            this.chatListActivity = chatListActivity;
        }

        @Override
        public void onClick(View v) {
            AnalyticsTracker.sendEvent(ChatListActivity.TAG, "click", "read all");
            new AlertDialog.Builder(chatListActivity.context)
                    .setTitle(R.string.title_read_all)
                    .setMessage(R.string.message_read_all)
                    .setPositiveButton(R.string.btn_ok, new ReadAllConfirmListener(this))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .create()
                    .show();
        }
    }
