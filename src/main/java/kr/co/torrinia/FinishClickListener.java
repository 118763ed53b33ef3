package kr.co.torrinia;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final PointOutActivity activity;

    FinishClickListener(PointOutActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes PointOutActivity without sending anything.
     */
    public void onClick(View v) {
        activity.finish();
    }
}
