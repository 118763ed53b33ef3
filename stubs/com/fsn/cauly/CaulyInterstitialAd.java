package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cauly interstitial (an ad service is not rebuilt): no ad network is reachable,
 * so every request ends as the real SDK ends one without fill, with onFailedToReceiveInterstitialAd
 * posted on the main thread, and the app's fallback to the next platform runs.
 */
public class CaulyInterstitialAd {
	public static final int NO_FILL = 200;

	private CaulyInterstitialAdListener listener;

	public void setAdInfo(CaulyAdInfo info) {
	}

	public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestInterstitialAd(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, NO_FILL, "No filled AD");
			}
		});
	}

	public void show() {
	}

	public void cancel() {
	}
}
