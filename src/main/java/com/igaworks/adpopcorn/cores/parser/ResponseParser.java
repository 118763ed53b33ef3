/*
 * Turns the answer text into VideoCampaign objects in server order. It records ResultCode in a
 * static field that every later parse overwrites.
 */
package com.igaworks.adpopcorn.cores.parser;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.VideoCampaign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Parses the OffersBEQ answer {"Result", "ResultCode", "ResultMsg", "Campaigns": [...]}. */
public class ResponseParser {

	/** ResultCode of the latest parse. */
	public static int resultCode;

	public static List<VideoCampaign> parse(Context context, String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// getInt throws when ResultCode is missing, before any campaign is read, leaving the
		// previous code in place.
		resultCode = object.getInt("ResultCode");
		List<VideoCampaign> campaigns = new ArrayList<VideoCampaign>();
		// A missing Campaigns array yields an empty list.
		JSONArray array = object.optJSONArray("Campaigns");
		// A non-object element throws and discards the campaigns parsed so far.
		for (int i = 0; array != null && i < array.length(); i++) campaigns.add(new VideoCampaign(array.getJSONObject(i)));
		return campaigns;
	}
}
