/*
 * Switches the ranking to r_m: selectCategory clears the rows, saves the choice and sets the field
 * before loadRanking fetches with limit 0.
 */
package kr.co.torrinia.videochatrank;

import android.view.View;

class RecentMaleListener implements View.OnClickListener {
    final videochatrankActivity activity;

    RecentMaleListener(videochatrankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectCategory("r_m");
        this.activity.loadRanking(this.activity.category, 0);
    }

}
