package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class RemoveFriendListener implements View.OnClickListener {
    final ChatActivity activity;
    final AlertDialog dialog;

    RemoveFriendListener(ChatActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Closes the menu before removing the friend, with no analytics event. An empty result string skips the
     * toast.
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String result = FriendBlockList.removeFriend(activity.context, activity.userId);

        if (result.length() > 0)
            Toast.makeText(activity.context, result, Toast.LENGTH_SHORT).show();

        activity.updateFriendLabel();
    }
}
