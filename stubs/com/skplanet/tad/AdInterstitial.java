package com.skplanet.tad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the T ad interstitial (an ad service is not rebuilt): no ad network is reachable,
 * so a load reports onAdWillLoad then onAdFailed(NO_AD) on the main thread, as the real SDK does
 * without fill; isReady() stays false.
 */
public class AdInterstitial {
	private AdInterstitialListener listener;

	public AdInterstitial(Activity activity) {
	}

	public void setClientId(String clientId) {
	}

	public void setSlotNo(int slotNo) {
	}

	public void setTestMode(boolean testMode) {
	}

	public void setAutoCloseWhenNoInteraction(boolean value) {
	}

	public void setAutoCloseAfterLeaveApplication(boolean value) {
	}

	public void setListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener == null) return;
		listener.onAdWillLoad();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed(AdRequest.ErrorCode.NO_AD);
			}
		});
	}

	public boolean isReady() {
		return false;
	}

	public void showAd() {
		throw new IllegalStateException("no ad loaded");
	}
}
