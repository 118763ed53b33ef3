/*
 * Appends a photo message, with an empty third field and the current timestamp, to the activity's
 * message list, then refreshes the adapter and moves the list to the end. It calls view and
 * adapter methods, so it must run on the UI thread.
 */
package kr.co.ralnorix.chat;

import android.graphics.Bitmap;

class AddBitmapRunnable implements Runnable {
    final ChatActivity activity;
    final int type;
    final String message;
    final Bitmap photo;

    AddBitmapRunnable(ChatActivity activity, int type, String message, Bitmap bitmap) {
        this.activity = activity;
        this.type = type;
        this.message = message;
        this.photo = bitmap;
    }

    public void run() {
        activity.messages.add(new ChatMessage(type, message, "", activity.getTimestamp(), photo));
        activity.chatAdapter.notifyDataSetChanged();
        activity.chatList.setSelection(activity.messages.size());
    }
}
