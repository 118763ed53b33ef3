/*
 * Handles the decline button of a video call row by recording the row as answered, hiding its
 * buttons at once and cancelling the call by its id.
 */
package kr.co.torrinia;

import android.view.View;

class DeclineCallClickListener implements View.OnClickListener {
        final ChatAdapter adapter;
        final int position;
        final View buttonHolder;
        final String callId;

        DeclineCallClickListener(ChatAdapter adapter, int position, View buttonHolder, String callId) {
            this.adapter = adapter;
            this.position = position;
            this.buttonHolder = buttonHolder;
            this.callId = callId;
        }

        @Override
        public void onClick(View v) {
            // Records the position in the activity so the row's answered state is kept there as
            // well.
            adapter.activity.answeredCallPositions.add(position);
            buttonHolder.setVisibility(View.GONE);
            adapter.activity.cancelVideoCall(callId);
        }
    }
