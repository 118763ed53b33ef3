package kr.co.torrinia;

import android.os.CountDownTimer;

// Keeps the chat list's pendingExit flag set until the timer finishes
class ChatListExitTimer extends CountDownTimer {

	final ChatListActivity activity;

	public ChatListExitTimer(ChatListActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		activity.pendingExit = true;
	}

	@Override
	public void onFinish() {
		activity.pendingExit = false;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

}
