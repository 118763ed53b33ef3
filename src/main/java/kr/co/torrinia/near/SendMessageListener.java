/*
 * When the dialog's send button is tapped, sends the typed text as a "talk" message to the chosen
 * user through a new ChatManager. The text is then stored in AppState.lastSentMessage, which the
 * next dialog uses to prefill its input.
 */
package kr.co.torrinia.near;

import android.content.DialogInterface;
import android.widget.EditText;

import kr.co.torrinia.AppState;
import kr.co.torrinia.ChatManager;
import kr.co.torrinia.models.UserSummary;

class SendMessageListener implements DialogInterface.OnClickListener {
    final NearActivity activity;
    final UserSummary target;
    final EditText input;

    SendMessageListener(NearActivity activity, UserSummary target, EditText input) {
        this.activity = activity;
        this.target = target;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatManager chatManager = new ChatManager(this.activity.context);
        chatManager.setFromModel(this.target);

        chatManager.setMessage("talk", input.getText().toString(), null);
        chatManager.send();
        AppState.lastSentMessage = input.getText().toString();
    }
}
