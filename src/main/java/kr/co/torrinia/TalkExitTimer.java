/*
 * Keeps TalkActivity.exitPending true from construction, not from start(), until the countdown
 * finishes; the ticks do nothing.
 */
package kr.co.torrinia;

import android.os.CountDownTimer;

class TalkExitTimer extends CountDownTimer {
	final TalkActivity activity;

	public TalkExitTimer(TalkActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		activity.exitPending = true;
	}

	@Override
	public void onFinish() {
		activity.exitPending = false;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
