package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Tnk ad SDK (vendor jar, no registry; an ad service, not rebuilt), under the
 * obfuscated member names the app calls: a(Context) = applicationStarted, a(Activity, String) =
 * prepareInterstitialAd, a(Activity) = showInterstitialAd, a(Context, String) = setUserName,
 * b(Context, String) = showAdList. No ad inventory is reachable: nothing is shown.
 */
public class TnkSession {
	public static final String CPC = "__tnk_cpc__";

	public static void a(Context context) {
	}

	public static void a(Activity activity, String placement) {
	}

	public static void a(Activity activity) {
	}

	public static void a(Context context, String userName) {
	}

	public static void b(Context context, String title) {
	}
}
