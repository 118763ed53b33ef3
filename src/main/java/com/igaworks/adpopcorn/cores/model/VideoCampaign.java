/*
 * Wraps one campaign's JSON object and reads each field on demand with opt getters. A missing key
 * gives "" for the strings, 0 for RewardType and false for Landing instead of throwing.
 */
package com.igaworks.adpopcorn.cores.model;

import org.json.JSONObject;

/** One campaign of the offer list, as OffersBEQ sends it. */
public class VideoCampaign {

	/**
	 * Kept as passed in; every getter reads it live.
	 */
	private final JSONObject data;

	public VideoCampaign(JSONObject data) {
		this.data = data;
	}

	public String getAuthKey() { return data.optString("AuthKey"); }
	public String getSignKey() { return data.optString("SignKey"); }
	public String getTitle() { return data.optString("Title"); }
	public String getDescription() { return data.optString("Description"); }
	public String getIconUrl() { return data.optString("IconUrl"); }
	public String getVideoUrl() { return data.optString("VideoUrl"); }
	public String getRedirectUrl() { return data.optString("RedirectUrl"); }
	public String getLinkUrl() { return data.optString("LinkUrl"); }
	public String getEndImageUrl() { return data.optString("EndImageUrl"); }
	public String getRewardMessage() { return data.optString("RewardMessage"); }
	/** 1: install (download), otherwise a link. */
	public int getRewardType() { return data.optInt("RewardType"); }
	/**
	 * Keys are case-sensitive, so "landing" would read as false.
	 */
	public boolean isLandingEnabled() { return data.optBoolean("Landing"); }
}
