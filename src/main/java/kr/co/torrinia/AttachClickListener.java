/*
 * Forwards a tap to PointOutActivity.attach() and does no other work.
 */
package kr.co.torrinia;

import android.view.View;

class AttachClickListener implements View.OnClickListener {
    final PointOutActivity activity;

    AttachClickListener(PointOutActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.attach();
    }
}
