package kr.co.torrinia;

import android.view.View;

class DismissItemAltClickListener implements View.OnClickListener {
        final ChatAdapter holder;
        final int position;
        final View itemView;
        final String targetId;

        DismissItemAltClickListener(ChatAdapter holder, int position, View itemView, String targetId) {
            this.holder = holder;
            this.position = position;
            this.itemView = itemView;
            this.targetId = targetId;
        }

        @Override
        public void onClick(View v) {
            holder.activity.selectedIds.add(position);
            itemView.setVisibility(View.GONE);
            holder.activity.cancelVideoCall(targetId);
        }
    }
