/*
 * On click, logs an analytics event, makes "F" the current category through selectCategory (saved,
 * highlighted, page reset) and reloads the grid.
 */
package kr.co.torrinia.near;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class FemaleCategoryListener implements View.OnClickListener {
    final NearActivity activity;

    FemaleCategoryListener(NearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.sendEvent("TalkActivity", "click", "F");
        activity.selectCategory("F");
        // activity.category already holds "F" here, set by the line above.
        activity.loadPeople(activity.category, 0);
    }
}
