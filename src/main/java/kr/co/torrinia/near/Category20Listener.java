/*
 * On click, logs an analytics event, makes "20" the current category through selectCategory
 * (saved, highlighted, page reset) and reloads the grid.
 */
package kr.co.torrinia.near;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class Category20Listener implements View.OnClickListener {
    final NearActivity activity;

    Category20Listener(NearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.sendEvent("TalkActivity", "click", "20");
        activity.selectCategory("20");
        // activity.category already holds "20" here, set by the line above.
        activity.loadPeople(activity.category, 0);
    }
}
