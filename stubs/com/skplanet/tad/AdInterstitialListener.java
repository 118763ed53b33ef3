package com.skplanet.tad;

/** Stand-in for the T ad SDK: interstitial callbacks. */
public interface AdInterstitialListener {
	void onAdWillLoad();

	void onAdFailed(AdRequest.ErrorCode errorCode);

	void onAdLoaded();

	void onAdLeaveApplication();

	void onAdPresentScreen();

	void onAdDismissScreen();
}
