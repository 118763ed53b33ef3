package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cauly interstitial (an ad service is not rebuilt): every request is answered
 * with a chargeable house ad (onReceiveInterstitialAd on the main thread); show() has no screen to
 * show it on here, so it counts as shown and closed at once (onClosedInterstitialAd).
 */
public class CaulyInterstitialAd {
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
				if (listener != null) listener.onReceiveInterstitialAd(CaulyInterstitialAd.this, true);
			}
		});
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onClosedInterstitialAd(CaulyInterstitialAd.this);
			}
		});
	}

	public void cancel() {
	}
}
