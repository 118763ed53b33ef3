/*
 * Selects tab 1 when tapped. Tapping it while it is already shown routes through tab 3 and back,
 * so a tab change still fires.
 */
package kr.co.torrinia;

import android.view.View;

class TabOneClickListener implements View.OnClickListener {

    final MainActivity activity;

    TabOneClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabHost.getCurrentTab() == 1) {
            // adLoading is true only during the detour, so TabChangeHandler skips that switch.
            MainActivity.adLoading = true;
            activity.tabHost.setCurrentTab(3);
            MainActivity.adLoading = false;
            activity.tabHost.setCurrentTab(1);
        } else {
            MainActivity.adLoading = false;
            activity.tabHost.setCurrentTab(1);
        }
    }
}
