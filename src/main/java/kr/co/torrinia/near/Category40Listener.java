/*
 * On click, logs an analytics event, makes "40" the current category through selectCategory
 * (saved, highlighted, page reset) and reloads the grid.
 */
package kr.co.torrinia.near;

import android.view.View;

import kr.co.torrinia.common.AnalyticsTracker;

class Category40Listener implements View.OnClickListener {
    final NearActivity activity;

    Category40Listener(NearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.sendEvent("TalkActivity", "click", "40");
        activity.selectCategory("40");
        // activity.category already holds "40" here, set by the line above.
        activity.loadPeople(activity.category, 0);
    }
}
