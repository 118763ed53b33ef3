/*
 * Keeps activity.exitPending true from construction until the countdown finishes, which opens a
 * timed window. The flag is raised in the constructor, before start() is called, and ticks do
 * nothing.
 */
package kr.co.torrinia;

import android.os.CountDownTimer;

class FaceTalkExitTimer extends CountDownTimer {
	final FaceTalkActivity talkActivity;

	public FaceTalkExitTimer(FaceTalkActivity activity, long startTime,
			long interval) {
		super(startTime, interval);
		this.talkActivity = activity;
		activity.exitPending = true;
	}

	@Override
	public void onFinish() {
		talkActivity.exitPending = false;
	}

	@Override
	public void onTick(long arg0) {
		// do nothing
	}
}
