/*
 * Keeps WebviewActivity.finishable true from construction until the countdown finishes, then sets
 * it false; the ticks do nothing.
 */
package kr.co.torrinia;

import android.os.CountDownTimer;

class WebviewTimer extends CountDownTimer {
	final WebviewActivity activity;

	public WebviewTimer(WebviewActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		activity.finishable = true;
	}

	@Override
	public void onFinish() {
		activity.finishable = false;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}
}
