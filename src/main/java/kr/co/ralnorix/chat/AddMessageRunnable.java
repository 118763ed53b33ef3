package kr.co.ralnorix.chat;

class AddMessageRunnable implements Runnable {
    final ChatActivity activity;
    final int state;
    final String message;

    AddMessageRunnable(ChatActivity activity, int i, String str) {
        this.activity = activity;
        this.state = i;
        this.message = str;
    }

    public void run() {
        activity.messages.add(new kr.co.ralnorix.chat.ChatMessage(state, message, "", activity.getTimestamp(), null));
        activity.chatAdapter.notifyDataSetChanged();
        activity.chatList.setSelection(activity.messages.size());
    }
}
