/*
 * Shows a short toast with the photo-from-internet error string. As a Runnable, it can be posted
 * from a background thread to the UI thread, where toasts are shown.
 */
package kr.co.ralnorix.chat;

import android.widget.Toast;

import kr.co.torrinia.R;

class InternetPhotoErrorRunnable implements Runnable {
    final ChatActivity activity;

    InternetPhotoErrorRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Toast.makeText(activity.activityContext, activity.getString(R.string.error_photo_from_internet), Toast.LENGTH_SHORT).show();
    }
}
