package kr.co.ralnorix.chat;

import android.graphics.Bitmap;

class AddBitmapRunnable implements Runnable {
    final ChatActivity activity;
    final int state;
    final String message;
    final Bitmap photo;

    AddBitmapRunnable(ChatActivity activity, int i, String str, Bitmap bitmap) {
        this.activity = activity;
        this.state = i;
        this.message = str;
        this.photo = bitmap;
    }

    public void run() {
        activity.messages.add(new kr.co.ralnorix.chat.ChatMessage(state, message, "", activity.getTimestamp(), photo));
        activity.chatAdapter.notifyDataSetChanged();
        activity.chatList.setSelection(activity.messages.size());
    }
}
