package kr.co.ralnorix.chat;

import android.os.CountDownTimer;

class IntroCountDownTimer extends CountDownTimer{

	final ChatIntroActivity chat;

	public IntroCountDownTimer(ChatIntroActivity chat, long millisInFuture, long countDownInterval){
		super(millisInFuture, countDownInterval);
		this.chat = chat;
		chat.exitReady = true;
	}

	public void onFinish(){
		chat.exitReady = false;
	}

	public void onTick(long millisUntilFinished){}
}
