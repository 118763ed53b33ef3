/*
 * Menu click handler that closes the dialog, logs a Block analytics event, blocks the chat's
 * userId through FriendBlockList, shows any non-empty result as a toast, and then refreshes the
 * activity's friend label.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import kr.co.torrinia.common.AnalyticsTracker;

class BlockUserListener implements View.OnClickListener {
    final ChatActivity activity;
    final AlertDialog dialog;

    BlockUserListener(ChatActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AnalyticsTracker.sendEvent("ChatActivity", "click", "Block");
        String result = FriendBlockList.block(activity.context, activity.userId);

        if (result.length() > 0)
            Toast.makeText(activity.context, result, Toast.LENGTH_SHORT).show();

        // Runs whether or not a toast was shown.
        activity.updateFriendLabel();
    }
}
