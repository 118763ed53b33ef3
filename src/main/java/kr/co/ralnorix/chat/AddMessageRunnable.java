/*
 * Appends a text-only message with a null bitmap, refreshes the adapter, and passes the list size
 * to setSelection to move the list to its end.
 */
package kr.co.ralnorix.chat;

class AddMessageRunnable implements Runnable {
    final ChatActivity activity;
    final int type;
    final String message;

    AddMessageRunnable(ChatActivity activity, int type, String message) {
        this.activity = activity;
        this.type = type;
        this.message = message;
    }

    public void run() {
        activity.messages.add(new ChatMessage(type, message, "", activity.getTimestamp(), null));
        activity.chatAdapter.notifyDataSetChanged();
        activity.chatList.setSelection(activity.messages.size());
    }
}
