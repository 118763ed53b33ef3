/*
 * Avatar click handler that opens PhotoViewerActivity on the chat partner's full profile image. It
 * uses the same Base64 userId address as the adapter's thumbnail, without the thumbNail type
 * parameter.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

class ProfilePhotoClickListener implements View.OnClickListener {
    final ChatAdapter adapter;

    ProfilePhotoClickListener(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoViewerActivity.class);
        intent.putExtra("url", AppState.profileImageUrl + Base64.encodeToString(adapter.activity.userId.getBytes(), Base64.DEFAULT).replace("\n", ""));
        adapter.activity.startActivity(intent);
    }
}
