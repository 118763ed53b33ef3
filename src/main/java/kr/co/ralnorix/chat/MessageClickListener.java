/*
 * Handles the popup's private-message entry: it closes the attachment dialog held by the activity,
 * then asks the activity to open a private chat.
 */
package kr.co.ralnorix.chat;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
    final AttachMenuClickListener parent;

    MessageClickListener(AttachMenuClickListener attachMenuClickListener) {
        parent = attachMenuClickListener;
    }

    @Override
    public void onClick(View view) {
        parent.activity.dialog.dismiss();
        parent.activity.openPrivateChat();
    }
}
