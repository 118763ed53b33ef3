/*
 * The title button serves as both start and quit. Its current label, compared with the two string
 * resources, decides whether to start a connection or run the quit thread and count the quit on
 * the activity.
 */
package kr.co.ralnorix.chat;

import android.view.View;

import kr.co.torrinia.R;

class QuitButtonListener implements View.OnClickListener {
    final ChatActivity activity;

    QuitButtonListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    public void onClick(View view) {
        // Only the start comparison trims the label; the quit comparison needs an exact match. A
        // label matching neither does nothing.
        if (activity.titleChatButton.getText().toString().trim().equals(activity.getString(R.string.btn_chat_start))) {
            activity.startConnection();
        } else if (activity.titleChatButton.getText().toString().equals(activity.getString(R.string.btn_chat_quit))) {
            new QuitButtonThread(this).start();
            activity.quitCount++;
            if (activity.quitCount % 5 == 0) {
            }
        }
    }
}
