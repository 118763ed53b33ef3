/*
 * Positive-button handler for the delete confirmation. It builds a ChatManager from the activity's
 * targetInfo and deletes the chat with the activity's userId.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class ChatDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ChatDeleteListener owner;

    ChatDeleteConfirmListener(ChatDeleteListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatManager cm = new ChatManager(owner.activity.context);
        cm.setFromJson(owner.activity.targetInfo);
        cm.deleteChat(owner.activity.userId);
    }
}
