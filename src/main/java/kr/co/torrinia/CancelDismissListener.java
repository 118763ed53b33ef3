/*
 * When the dialog is cancelled, for example by the back key, it is dismissed and the
 * PhotoViewerActivity is finished along with it.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener {
    final PhotoViewerActivity activity;

    CancelDismissListener(PhotoViewerActivity activity) {
        this.activity = activity;
    }
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
