/*
 * Fetches the member's own video talk in the background with an encrypted "myTalk" request. On the
 * UI thread it puts the stored text into the write screen's content box and sets the profile-photo
 * box.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import kr.co.torrinia.common.AesCipher;

import org.json.JSONObject;

/**
 * Loads the member's own video talk to prefill the write screen and its profile-photo box.
 */
class LoadMyFaceTalkTask extends AsyncTask<Void, Void, String> {
	final FaceTalkWriteActivity activity;

	LoadMyFaceTalkTask(FaceTalkWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("action", "faceTalk");
			object.put("actionType", "myTalk");
			CookieSyncManager.createInstance(activity.context);
			LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
			requestParams.put("v", AesCipher.toHexString(new AesCipher(AppState.apiKey).encrypt(object.toString())));
			HttpRequest request = new HttpRequest(activity.context);
			request.setUrl(activity.baseUrl);
			request.setParams(requestParams);
			request.execute();
			return request.toString();
		} catch (Exception e) {
			// Any failure gives an empty string, which onPostExecute cannot parse, so the screen
			// stays as it was.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// The content box is filled only on "success" with a content key; otherwise the
			// member's current text is kept.
			if ("success".equals(json.getString("result")) && json.has("content")) {
				activity.contentEdit.setText(json.getString("content"));
			}
			// This runs even when the result is not "success"; a missing or non-"Y" value unchecks
			// the box.
			activity.showProfileCheck.setChecked("Y".equals(json.optString("showProfilePhotoYN")));
		} catch (Exception e) {
		}
	}
}
