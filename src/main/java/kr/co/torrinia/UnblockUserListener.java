/*
 * Menu handler that closes the dialog, unblocks the chat's userId through FriendBlockList, shows
 * any non-empty result as a toast and refreshes the friend label. Unlike blocking, it logs no
 * analytics event.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class UnblockUserListener implements View.OnClickListener {
    final ChatActivity activity;
    final AlertDialog dialog;

    UnblockUserListener(ChatActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String result = FriendBlockList.unblock(activity.context, activity.userId);

        if (result.length() > 0)
            Toast.makeText(activity.context, result, Toast.LENGTH_SHORT).show();

        activity.updateFriendLabel();
    }
}
