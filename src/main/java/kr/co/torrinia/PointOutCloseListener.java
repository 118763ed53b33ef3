/*
 * Close button for PointOutActivity; it keeps the activity only so it can call finish on it.
 */
package kr.co.torrinia;

import android.view.View;

class PointOutCloseListener implements View.OnClickListener {
    final PointOutActivity activity;

    PointOutCloseListener(PointOutActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes PointOutActivity without sending anything.
     */
    public void onClick(View v) {
        activity.finish();
    }
}
