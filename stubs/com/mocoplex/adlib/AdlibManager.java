package com.mocoplex.adlib;

import android.app.Activity;

/**
 * Stand-in for the Adlib banner manager (an ad service, not rebuilt): keeps its key and banner
 * container; no ad network is reachable, so the container stays empty.
 */
public class AdlibManager {
	private String key;
	private int container;

	public AdlibManager(String key) {
		this.key = key;
	}

	public void onCreate(Activity activity) {
	}

	public void setAdlibKey(String key) {
		this.key = key;
	}

	public void setAdsContainer(int viewId) {
		this.container = viewId;
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
