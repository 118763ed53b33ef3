/*
 * Menu-button handler that logs a menu analytics event and then opens the activity's popup menu.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class ChatMenuListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatMenuListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.sendEvent("ChatActivity", "click", "menu");
        activity.showPopupMenu();
    }
}
