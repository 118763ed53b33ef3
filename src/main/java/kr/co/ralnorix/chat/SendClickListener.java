/*
 * Reads the input box, cleans it, and sends it as a msg command of type 2 when a chat is active
 * and ready, then clears the box. In every other case, a toast explains why nothing was sent.
 */
package kr.co.ralnorix.chat;

import android.view.View;
import android.widget.Toast;

import kr.co.torrinia.R;

class SendClickListener implements View.OnClickListener {
    final ChatActivity activity;

    SendClickListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public void onClick(View view) {
        // ":::" is the field separator of the socket message format, so removing it keeps the text
        // a single field. For example, " a:::b " becomes "ab".
        String content = activity.inputEdit.getText().toString().trim().replaceAll(":::", "").replaceAll("///", "");
        // Branch order after a failed send check: active but not ready shows the searching toast,
        // active and ready with empty text shows the empty-message toast, and no active chat
        // clears the input and shows not-connected.
        if (!content.equals("") && content != null && activity.chatting && activity.ready) {
            activity.sendCommand("msg", "2", content);
            activity.inputEdit.setText("");
        } else if (activity.chatting && !activity.ready) {
            Toast.makeText(activity.activityContext, activity.getString(R.string.msg_searching), Toast.LENGTH_LONG).show();
        } else if (activity.chatting) {
            Toast.makeText(activity.activityContext, activity.getString(R.string.error_empty_message), Toast.LENGTH_SHORT).show();
        } else if (!activity.chatting) {
            activity.inputEdit.setText("");
            Toast.makeText(activity.activityContext, activity.getString(R.string.error_peer_not_connected), Toast.LENGTH_LONG).show();
        }
    }
}
