package kr.co.torrinia;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Starts a chat with the post's author from the params built in TalkPostItem and sends the typed text
 * as a "talk" attachment.
 */
class SendConfirmListener implements DialogInterface.OnClickListener {
	final SendClickListener parent;
	final EditText input;

	SendConfirmListener(SendClickListener parent, EditText input) {
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatManager chatManager = new ChatManager(this.parent.adapter.context);
		chatManager.setFromJson(this.parent.adapter.getTalkItem(this.parent.position).params);
		chatManager.setMessage("talk", this.input.getText().toString(), null);
		chatManager.send();
		// Kept so that the next send dialog opens with this text.
		AppState.lastSentMessage = this.input.getText().toString();
	}
}
