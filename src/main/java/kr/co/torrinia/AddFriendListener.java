/*
 * Click handler that logs an Add Friend analytics event, closes the given dialog, adds the chat's
 * userId as a friend through FriendBlockList, shows any non-empty result as a toast, and then
 * refreshes the activity's friend label.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import kr.co.torrinia.common.AnalyticsTracker;

class AddFriendListener implements View.OnClickListener {

    final ChatActivity activity;
    final AlertDialog dialog;

    AddFriendListener(ChatActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.sendEvent("ChatActivity", "click", "Add Friend");
        dialog.dismiss();
        String result = FriendBlockList.addFriend(activity.context, activity.userId);

        if (result.length() > 0)
            Toast.makeText(activity.context, result, Toast.LENGTH_SHORT).show();

        // Runs whether or not a toast was shown.
        activity.updateFriendLabel();
    }

}
