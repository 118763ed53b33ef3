package kr.co.torrinia;

import android.os.CountDownTimer;

/**
 * exitPending is true from construction until the countdown ends. cancel() does not call onFinish,
 * so a cancelled timer leaves it true.
 */
class WebviewTimerTalk extends CountDownTimer {
	final TalkActivity activity;

	public WebviewTimerTalk(TalkActivity activity, long millisInFuture, long countDownInterval) {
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
