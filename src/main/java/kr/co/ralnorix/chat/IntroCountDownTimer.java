/*
 * Holds ChatIntroActivity.exitReady true for one countdown window. The flag is raised when the
 * timer is constructed, not when it is started, and lowered when it finishes; ticks do nothing.
 */
package kr.co.ralnorix.chat;

import android.os.CountDownTimer;

class IntroCountDownTimer extends CountDownTimer{

	final ChatIntroActivity activity;

	public IntroCountDownTimer(ChatIntroActivity activity, long millisInFuture, long countDownInterval){
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		activity.exitReady = true;
	}

	public void onFinish(){
		activity.exitReady = false;
	}

	public void onTick(long millisUntilFinished){}
}
