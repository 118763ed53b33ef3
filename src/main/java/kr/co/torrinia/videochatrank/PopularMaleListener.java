/*
 * Switches the ranking to p_m: selectCategory clears the rows, saves the choice and sets the field
 * before loadRanking fetches with limit 0.
 */
package kr.co.torrinia.videochatrank;

import android.view.View;

class PopularMaleListener implements View.OnClickListener {
    final videochatrankActivity activity;

    PopularMaleListener(videochatrankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectCategory("p_m");
        this.activity.loadRanking(this.activity.category, 0);
    }

}
