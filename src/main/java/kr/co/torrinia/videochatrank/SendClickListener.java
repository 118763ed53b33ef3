/*
 * Sends the dialog's text to the tapped row's user when OK is pressed, addressing ChatManager with
 * that row's prebuilt JSON, then keeps the text in AppState so the next dialog opens prefilled
 * with it.
 */
package kr.co.torrinia.videochatrank;

import android.content.DialogInterface;
import android.widget.EditText;

import kr.co.torrinia.ChatManager;
import kr.co.torrinia.AppState;

class SendClickListener implements DialogInterface.OnClickListener {

  final ItemClickListener listener;
  final EditText input;

  SendClickListener(ItemClickListener listener,
      EditText input) {
    this.listener = listener;
    this.input = input;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ChatManager chatManager = new ChatManager(this.listener.adapter.context);
    chatManager.setFromJson(this.listener.adapter.getItem(listener.position).json);
    chatManager.setMessage("people", input.getText().toString(), null);
    chatManager.send();
    AppState.lastSentMessage = input.getText().toString();
  }

}
