/*
 * Opens the attachment popup when the chat is ready and wires its three entries (picture, private
 * message, report) to listeners. Those listeners reach the activity through this object's activity
 * field. When the chat is not ready, it only shows a not-connected toast.
 */
package kr.co.ralnorix.chat;

import android.app.AlertDialog;
import android.view.View;

import kr.co.torrinia.R;
import kr.co.torrinia.common.ToastUtils;

class AttachMenuClickListener implements View.OnClickListener {
    final ChatActivity activity;

    AttachMenuClickListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.ready) {
            View dialogView = View.inflate(activity.activityContext, R.layout.chat_popup_menu, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.activityContext);
            dialogBuilder.setView(dialogView);
            dialogBuilder.create();
            // The shown dialog is stored on the activity so each popup listener can dismiss it.
            // The padding is cleared on the dialog view's parent after show(), once the inflated
            // view has been attached to one.
            activity.dialog = dialogBuilder.show();
            ((View) dialogView.getParent()).setPadding(0, 0, 0, 0);
            activity.dialog.findViewById(R.id.popup_picture).setOnClickListener(new PictureClickListener(this));
            activity.dialog.findViewById(R.id.popup_message).setOnClickListener(new MessageClickListener(this));
            activity.dialog.findViewById(R.id.popup_report).setOnClickListener(new ReportClickListener(this));
        } else {
            ToastUtils.showToastRes(activity.activityContext, R.string.error_peer_not_connected);
        }
    }
}
