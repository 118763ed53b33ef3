package com.igaworks.adpopcorn.cores.request;

/**
 * Outcome of a CampaignListThread, on the main thread. status 0: page parsed (resultCode from the
 * answer); 1: failed; with cacheFallback 2: timed out, 3: other failure.
 */
public interface CampaignListCallback {
	void onCallback(int status, int resultCode);
}
