/*
 * Starts PhotoViewerActivity for the chat row at the position captured at bind time, passing the
 * full image URL as the "url" extra.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

/**
 * Opens a sent photo full screen, using the thumbnail URL without "&type=thumbNail".
 */
class ChatPhotoClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final int position;

    ChatPhotoClickListener(ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoViewerActivity.class);
        // The row's message holds the image name, which is appended to the chat image base URL.
        intent.putExtra("url", AppState.chatImageUrl + adapter.getChatItem(position).message);
        adapter.activity.startActivity(intent);
    }
}
