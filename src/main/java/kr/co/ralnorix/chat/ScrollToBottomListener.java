/*
 * On click, passes the message count to setSelection to move the chat list to its end, then
 * refreshes the adapter.
 */
package kr.co.ralnorix.chat;

import android.view.View;

class ScrollToBottomListener implements View.OnClickListener {
    final ChatActivity activity;

    ScrollToBottomListener(ChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.chatList.setSelection(activity.messages.size());
        activity.chatAdapter.notifyDataSetChanged();
    }
}
