package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Tnk ad SDK (vendor jar, no registry; an ad service, not rebuilt), the members
 * the app calls. No ad inventory is reachable: nothing is shown.
 */
public class TnkSession {
	public static final String CPC = "__tnk_cpc__";

	public static void applicationStarted(Context context) {
	}

	public static void prepareInterstitialAd(Activity activity, String placement) {
	}

	public static void showInterstitialAd(Activity activity) {
	}

	public static void setUserName(Context context, String userName) {
	}

	public static void showAdList(Context context, String title) {
	}
}
