/*
 * On click, logs an analytics event, makes "10" the current category through selectCategory
 * (saved, highlighted, page reset) and reloads the grid.
 */
package kr.co.torrinia.near;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class Category10Listener implements View.OnClickListener {
    final NearActivity activity;

    Category10Listener(NearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.sendEvent("TalkActivity", "click", "10");
        activity.selectCategory("10");
        // activity.category already holds "10" here, set by the line above.
        activity.loadPeople(activity.category, 0);
    }
}
