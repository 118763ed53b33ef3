/*
 * Forwards a tap to PermissionActivity.submitAgreement(); the listener holds no state of its own.
 */
package kr.co.torrinia;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final PermissionActivity activity;

    NextClickListener(PermissionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.submitAgreement();
    }
}
