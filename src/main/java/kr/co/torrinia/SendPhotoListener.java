/*
 * Menu handler that logs a Send Photo event, closes the menu dialog and opens an image picker. The
 * chosen image returns to the activity's onActivityResult under activity.requestCode.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class SendPhotoListener implements View.OnClickListener {

    final ChatActivity activity;
    final AlertDialog dialog;

    SendPhotoListener(ChatActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.sendEvent("ChatActivity", "click", "Send Photo");

        dialog.dismiss();
        Intent photoIntent = new Intent(Intent.ACTION_PICK);
        photoIntent.setType("image/*");
        activity.startActivityForResult(photoIntent, activity.requestCode);
    }
}
