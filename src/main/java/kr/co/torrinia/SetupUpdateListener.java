package kr.co.torrinia;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of this package so the user can install the newer version.
 */
class SetupUpdateListener implements DialogInterface.OnClickListener {

    final SetupTask task;

    SetupUpdateListener(SetupTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + task.activity.getPackageName()));
        task.activity.startActivity(intent);
    }

}
