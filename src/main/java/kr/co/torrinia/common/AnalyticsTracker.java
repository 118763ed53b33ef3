package kr.co.torrinia.common;

import android.content.Context;
import android.util.Log;

/**
 * Click events of the screens. No analytics SDK is in the app, so events go to the log.
 */
public class AnalyticsTracker {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context;
	}

	public static void sendEvent(String category, String action, String label) {
		Log.i("AnalyticsTracker", category + "/" + action + "/" + label + (appContext == null ? " (not initialized)" : ""));
	}
}
