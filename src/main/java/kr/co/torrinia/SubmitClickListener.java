/*
 * Forwards a tap to PointOutActivity.submit(); the listener keeps no state besides the activity
 * reference.
 */
package kr.co.torrinia;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final PointOutActivity activity;

    SubmitClickListener(PointOutActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.submit();
    }
}
