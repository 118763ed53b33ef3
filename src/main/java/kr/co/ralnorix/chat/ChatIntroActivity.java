/*
 * Intro screen that opens ChatActivity for result when both the device id and the user id are set.
 * When that chat returns, it asks the parent MainActivity to show an interstitial. The first back
 * press shows a toast and starts a 2000 ms IntroCountDownTimer; a press while exitReady is true
 * asks the parent to exit the app.
 */
package kr.co.ralnorix.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import kr.co.torrinia.AppState;
import kr.co.torrinia.MainActivity;
import kr.co.torrinia.R;
import kr.co.torrinia.common.AnalyticsTracker;
import kr.co.torrinia.common.ToastUtils;

public class ChatIntroActivity extends Activity {
	private static final Object lock = new Object();
	Context activityContext = this;
	boolean exitReady = false;
	String baseUrl = AppState.baseUrl;

	/**
	 * Any result code for request 1010 triggers the interstitial, including a cancelled chat.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1010) {
			((MainActivity) getParent()).showInterstitial();
		}
	}

	@Override
	public void onBackPressed() {
		// lock is static, so every instance shares it.
		synchronized (lock) {
			if (!exitReady) {
				ToastUtils.showToastRes(activityContext, R.string.message_back_pressed);
				new IntroCountDownTimer(this, 2000, 1).start();
			} else {
				((MainActivity) getParent()).exitApp();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_intro);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void startVideoChat(View v) {
		// Both the device id and the user id must be non-empty.
		if (!TextUtils.isEmpty(AppState.deviceId) && !TextUtils.isEmpty(AppState.userId)) {
			Intent intent = new Intent(ChatIntroActivity.this, ChatActivity.class);
			startActivityForResult(intent, 1010);
			AnalyticsTracker.sendEvent("VideoIntroActivity", "click", "chat");
		} else {
			ToastUtils.showToastRes(this, R.string.error_no_user_id);
		}
	}
}
