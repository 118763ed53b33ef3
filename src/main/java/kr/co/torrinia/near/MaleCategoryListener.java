/*
 * On click, logs an analytics event, makes "M" the current category through selectCategory (saved,
 * highlighted, page reset) and reloads the grid.
 */
package kr.co.torrinia.near;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class MaleCategoryListener implements View.OnClickListener {
    final NearActivity activity;

    MaleCategoryListener(NearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.sendEvent("TalkActivity", "click", "M");
        activity.selectCategory("M");
        // activity.category already holds "M" here, set by the line above.
        activity.loadPeople(activity.category, 0);
    }
}
