/*
 * Runs when the read-all dialog is confirmed. It builds a ChatManager on the list activity's
 * context, reached through the parent click listener, and calls markAllConfirmed.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class ReadAllConfirmListener implements DialogInterface.OnClickListener {
        final ReadAllClickListener parent;

        ReadAllConfirmListener(ReadAllClickListener parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ChatManager manager = new ChatManager(parent.chatListActivity.context);
            manager.markAllConfirmed();
        }
    }
