/*
 * Returns the activity to its idle state after a chat: it clears chatting and fistSent, shows the
 * title button labelled start, blanks the title, and sets rpsFlag and callFlag back to "N".
 */
package kr.co.ralnorix.chat;

import android.view.View;

import kr.co.torrinia.R;

class ResetChatStateRunnable implements Runnable {
    final ChatActivity activity;

    ResetChatStateRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.chatting = false;
        activity.fistSent = false;
        activity.titleChatButton.setVisibility(View.VISIBLE);
        activity.titleChatButton.setText(activity.getString(R.string.btn_chat_start));
        activity.showTitle("");
        activity.rpsFlag = "N";
        activity.callFlag = "N";
    }
}
