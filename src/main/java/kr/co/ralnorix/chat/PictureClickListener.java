/*
 * Handles the popup's picture entry: after closing the dialog, it opens a chooser for picking an
 * image from external media. The result returns to the activity tagged with pickRequestCode.
 */
package kr.co.ralnorix.chat;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import kr.co.torrinia.R;

class PictureClickListener implements View.OnClickListener {
    final AttachMenuClickListener parent;

    PictureClickListener(AttachMenuClickListener attachMenuClickListener) {
        parent = attachMenuClickListener;
    }

    public void onClick(View view) {
        parent.activity.dialog.dismiss();
        // A chat must be both active and ready. If either flag is false, only a not-connected
        // toast is shown and no picker opens.
        if (!parent.activity.chatting || !parent.activity.ready) {
            Toast.makeText(parent.activity.activityContext, R.string.error_peer_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        parent.activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), ChatActivity.pickRequestCode);
    }
}
