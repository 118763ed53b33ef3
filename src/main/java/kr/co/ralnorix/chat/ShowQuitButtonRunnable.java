/*
 * Marks the chat as active and makes the title button a visible quit button. QuitButtonListener
 * reads this label to choose its action.
 */
package kr.co.ralnorix.chat;

import android.view.View;

import kr.co.torrinia.R;

class ShowQuitButtonRunnable implements Runnable {
    final ChatActivity activity;

    ShowQuitButtonRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.chatting = true;
        activity.titleChatButton.setVisibility(View.VISIBLE);
        activity.titleChatButton.setText(activity.getString(R.string.btn_chat_quit));
    }
}
