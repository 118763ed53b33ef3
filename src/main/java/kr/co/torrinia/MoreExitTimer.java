package kr.co.torrinia;

import android.os.CountDownTimer;

// Keeps the activity's exitPending flag set until the timer finishes
class MoreExitTimer extends CountDownTimer {

	final MoreActivity activity;

	public MoreExitTimer(MoreActivity activity, long millisInFuture, long countDownInterval) {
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
