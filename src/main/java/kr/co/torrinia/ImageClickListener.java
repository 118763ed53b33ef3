package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class ImageClickListener implements View.OnClickListener {
        final ChatAdapter holder;
        final int position;

        ImageClickListener(ChatAdapter holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(holder.context, PhotoViewerActivity.class);
            intent.putExtra("url", AppState.chatImageUrl + holder.getChatItem(position).message);
            holder.activity.startActivity(intent);
        }
    }
