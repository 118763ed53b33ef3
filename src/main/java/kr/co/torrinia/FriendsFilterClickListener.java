/*
 * Toggles ChatListActivity between all chats and friends-only chats, forces an immediate list
 * reload, and shows the friends button in bold while the filter is on.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class FriendsFilterClickListener implements View.OnClickListener {
        final ChatListActivity chatListActivity;

        FriendsFilterClickListener(ChatListActivity chatListActivity) {
            this.chatListActivity = chatListActivity;
        }

        @Override
        public void onClick(View v) {
            AnalyticsTracker.sendEvent(ChatListActivity.TAG, "click", "friends");
            chatListActivity.friendsOnly = !chatListActivity.friendsOnly;
            // Pending what-code 0 messages, including the queued three-second refresh, are removed
            // before a new one is sent, so the new filter shows at once and the reload chain does
            // not double up.
            chatListActivity.handler.removeMessages(0);
            chatListActivity.handler.sendEmptyMessage(0);
            if (chatListActivity.friendsOnly) {
                chatListActivity.friendListButton.setTextAppearance(chatListActivity.context, R.style.boldText);
            } else {
                chatListActivity.friendListButton.setTextAppearance(chatListActivity.context, R.style.normalText);
            }
        }
    }
