/*
 * Handles the popup's report entry: it closes the dialog, then reports the chat if it is active
 * and ready. Otherwise, it passes the not-connected text to showMessage as type 3 instead of
 * showing a toast.
 */
package kr.co.ralnorix.chat;

import android.view.View;

import kr.co.torrinia.R;

class ReportClickListener implements View.OnClickListener {
    final AttachMenuClickListener parent;

    ReportClickListener(AttachMenuClickListener attachMenuClickListener) {
        parent = attachMenuClickListener;
    }

    public void onClick(View view) {
        parent.activity.dialog.dismiss();
        if (parent.activity.chatting && parent.activity.ready) {
            parent.activity.reportChat();
        } else {
            parent.activity.showMessage(3, parent.activity.getString(R.string.error_peer_not_connected));
        }
    }
}
