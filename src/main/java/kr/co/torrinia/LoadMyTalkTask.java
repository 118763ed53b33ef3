/*
 * Fetches the user's own talk post to prefill TalkWriteActivity. doInBackground sends an
 * AES-encrypted, hex-encoded request with action "talk" and actionType "myTalk" as parameter "v",
 * and returns the reply text, or an empty string on failure. onPostExecute fills inputText from
 * "content" on success and sets profileCheck from showProfilePhotoYN.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;

class LoadMyTalkTask extends AsyncTask<Void, Void, String> {
	final TalkWriteActivity activity;

	LoadMyTalkTask(TalkWriteActivity activity) {
		this.activity = activity;
	}

	protected String doInBackground(Void... params) {
		String result = "";
		try {
			JSONObject object = new JSONObject();
			object.put("action", "talk");
			object.put("actionType", "myTalk");
			AesCipher aesCipher = new AesCipher(AppState.apiKey);
			String encrypted = AesCipher.toHexString(aesCipher.encrypt(object.toString()));
			CookieSyncManager.createInstance(this.activity.context);
			LinkedHashMap<String, String> requestParams = new LinkedHashMap();
			requestParams.put("v", encrypted);
			HttpRequest request = new HttpRequest(this.activity.context);
			request.setUrl(this.activity.serverUrl);
			request.setCookieDomain(".chatservice.example");
			request.setParams(requestParams);
			request.execute();
			result = request.toString();
			return result;
		} catch (Exception e) {
		}
		return result;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("result").equals("success") && jsonObject.has("content")) {
				this.activity.inputText.setText(jsonObject.getString("content"));
			}
			// This line runs even when result is not success; a missing key or an unparsable reply
			// throws and is swallowed, which leaves the checkbox unchanged.
			this.activity.profileCheck.setChecked("Y".equals(jsonObject.getString("showProfilePhotoYN")));
		} catch (Exception e) {
		}
	}
}
