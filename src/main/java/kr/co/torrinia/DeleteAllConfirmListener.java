/*
 * Runs when the delete-all dialog is confirmed. It reaches the list activity's context through the
 * parent click listener, builds a ChatManager on it and calls deleteAllChats.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
        final DeleteAllClickListener parent;

        DeleteAllConfirmListener(DeleteAllClickListener parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ChatManager manager = new ChatManager(parent.chatListActivity.context);
            manager.deleteAllChats();
        }
    }
