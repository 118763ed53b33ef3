/*
 * Selects tab 0 when tapped. Tapping it while it is already shown routes through tab 1 and back,
 * so a tab change still fires.
 */
package kr.co.torrinia;

import android.view.View;

class TabZeroClickListener implements View.OnClickListener {

    final MainActivity activity;

    TabZeroClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabHost.getCurrentTab() == 0) {
            // adLoading is true only during the detour, so TabChangeHandler skips that switch.
            MainActivity.adLoading = true;
            activity.tabHost.setCurrentTab(1);
            MainActivity.adLoading = false;
            activity.tabHost.setCurrentTab(0);
        } else {
            MainActivity.adLoading = false;
            activity.tabHost.setCurrentTab(0);
        }
    }
}
