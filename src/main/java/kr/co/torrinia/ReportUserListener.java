package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class ReportUserListener implements View.OnClickListener {
    final ChatActivity activity;
    final AlertDialog dialog;

    ReportUserListener(ChatActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.sendEvent("ChatActivity", "click", "Report");
        dialog.dismiss();

        ChatManager cm = new ChatManager(activity.context);
        // The report sends this chat user's last messages, so userId is set before the call.
        cm.userId = activity.userId;
        cm.reportChat();
    }
}
