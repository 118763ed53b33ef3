/*
 * Handles the delete-all button of ChatListActivity. It logs an analytics click event, then shows
 * a confirmation dialog whose OK button hands off to DeleteAllConfirmListener. Cancel only
 * dismisses the dialog.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class DeleteAllClickListener implements View.OnClickListener {
        final ChatListActivity chatListActivity;

        DeleteAllClickListener(ChatListActivity chatListActivity) {
            this.chatListActivity = chatListActivity;
        }

        @Override
        public void onClick(View v) {
            AnalyticsTracker.sendEvent(ChatListActivity.TAG, "click", "delete all");
            // Nothing is deleted in this method; deletion waits for the dialog's positive button.
            new AlertDialog.Builder(chatListActivity.context)
                    .setTitle(chatListActivity.getString(R.string.title_delete_all))
                    .setMessage(chatListActivity.getString(R.string.message_delete_all))
                    .setPositiveButton(R.string.btn_ok, new DeleteAllConfirmListener(this))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .create()
                    .show();
        }
    }
