/*
 * Selects tab 3 when tapped. Tapping it while it is already shown routes through tab 1 and back,
 * so a tab change still fires.
 */
package kr.co.torrinia;

import android.view.View;

class TabThreeClickListener implements View.OnClickListener {

    final MainActivity activity;

    TabThreeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabHost.getCurrentTab() == 3) {
            // adLoading is true only during the detour, so TabChangeHandler skips that switch.
            MainActivity.adLoading = true;
            activity.tabHost.setCurrentTab(1);
            MainActivity.adLoading = false;
            activity.tabHost.setCurrentTab(3);
        } else {
            MainActivity.adLoading = false;
            activity.tabHost.setCurrentTab(3);
        }
    }
}
