package kr.co.torrinia;

import android.content.DialogInterface;
import android.widget.EditText;

class SendTalkConfirmListener implements DialogInterface.OnClickListener {
    final SendTalkClickListener owner;
    final EditText input;

    SendTalkConfirmListener(SendTalkClickListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    /**
     * Sends the typed text as a "people" message to the selected person's chat, then keeps the
     * same text in AppState.lastSentMessage.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        ChatManager chatManager = new ChatManager(owner.adapter.context);
        chatManager.setFromJson(owner.adapter.getItemAt(owner.position).json);
        chatManager.setMessage("people", input.getText().toString(), null);
        chatManager.send();

        AppState.lastSentMessage = input.getText().toString();
    }
}
