/*
 * Cancel-button handler for the image-upload progress dialog; it cancels its ChatSendTask and
 * allows the background thread to be interrupted.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class ChatSendCancelListener implements DialogInterface.OnClickListener {

	final ChatSendTask sendTask;

	ChatSendCancelListener(ChatSendTask task) {
		this.sendTask = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.sendTask.cancel(true);
	}

}
