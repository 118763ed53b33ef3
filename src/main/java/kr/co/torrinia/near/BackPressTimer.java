/*
 * Sets the activity's backPressed flag when built and clears it when the countdown ends, giving
 * NearActivity a window in which a second back press exits.
 */
package kr.co.torrinia.near;

import android.os.CountDownTimer;

class BackPressTimer extends CountDownTimer {
    final NearActivity activity;

    public BackPressTimer(NearActivity activity, long ms, long interval) {
        super(ms, interval);
        this.activity = activity;
        activity.backPressed = true;
    }

    @Override
    public void onFinish() {
        activity.backPressed = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
