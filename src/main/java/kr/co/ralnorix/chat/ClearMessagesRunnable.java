/*
 * Empties the shared message list and notifies the adapter so the chat view shows no rows. The
 * adapter call requires the UI thread.
 */
package kr.co.ralnorix.chat;

class ClearMessagesRunnable implements Runnable {
    final ChatActivity activity;

    ClearMessagesRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.messages.clear();
        activity.chatAdapter.notifyDataSetChanged();
    }
}
