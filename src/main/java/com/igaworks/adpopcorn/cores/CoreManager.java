package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.model.VideoCampaign;

import java.util.ArrayList;
import java.util.List;

/** The SDK's shared state: request parameters, the loaded offer list and the server switch. */
public class CoreManager {

	/** Sends the CS and reward requests to the staging hosts. */
	public static boolean isStagingServer = false;

	private static CoreManager instance;
	private final Context context;
	private final ParameterStore parameterStore = new ParameterStore();
	private final List<VideoCampaign> campaigns = new ArrayList<VideoCampaign>();

	private CoreManager(Context context) {
		this.context = context;
	}

	public static synchronized CoreManager getInstance(Context context) {
		if (instance == null) instance = new CoreManager(context.getApplicationContext());
		return instance;
	}

	public ParameterStore getParameterStore() {
		return parameterStore;
	}

	/** Page 1 replaces the offer list, later pages add to it. */
	public synchronized void handleCampaignResponse(List<VideoCampaign> page, int pageIndex) {
		if (pageIndex == 1) campaigns.clear();
		campaigns.addAll(page);
	}

	public synchronized List<VideoCampaign> getCampaigns() {
		return new ArrayList<VideoCampaign>(campaigns);
	}

	public void trackEvent(String event, String value) {
		Logger.log(context, "IGAW_QA", "trackEvent: " + event + " = " + value, Log.DEBUG);
	}
}
