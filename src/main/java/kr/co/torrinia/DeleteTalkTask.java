/*
 * Deletes one talk post on the server and then removes it from the list. doInBackground builds a
 * JSON request with action "talk", actionType "delete" and the idx that TalkDeleteClickListener
 * took when the row was bound. It encrypts the request with AesCipher under AppState.apiKey,
 * hex-encodes it and posts it as the single parameter "v", then returns the raw reply text, or an
 * empty string on any exception. onPostExecute runs on the UI thread, parses that text, and either
 * drops the row and refreshes the activity's talkAdapter or shows an error toast.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.ToastUtils;

class DeleteTalkTask extends AsyncTask<Void, Void, String> {
	final TalkDeleteConfirmListener parent;

	DeleteTalkTask(TalkDeleteConfirmListener parent) {
		this.parent = parent;
	}

	protected String doInBackground(Void... params) {
		// This stays empty if anything below throws; new JSONObject("") then fails in
		// onPostExecute and the generic delete error is shown.
		String result = "";
		try {
			JSONObject object = new JSONObject();
			object.put("action", "talk");
			object.put("actionType", "delete");
			object.put("idx", this.parent.parent.idx);
			AesCipher aesCipher = new AesCipher(AppState.apiKey);
			String encrypted = AesCipher.toHexString(aesCipher.encrypt(object.toString()));
			CookieSyncManager.createInstance(this.parent.parent.adapter.context);
			LinkedHashMap requestParams = new LinkedHashMap();
			requestParams.put("v", encrypted);
			HttpRequest request = new HttpRequest(this.parent.parent.adapter.context);
			request.setUrl(this.parent.parent.adapter.activity.serverUrl);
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
			// A reply without "result" gets the generic error toast below, and so does a reply
			// that isn't JSON, through the catch.
			if (jsonObject.has("result")) {
				if (jsonObject.getString("result").equals("success")) {
					ToastUtils.showToastRes(this.parent.parent.adapter.context, R.string.message_message_deleted);
					// The deleted talk is found by its idx, as the list may have changed meanwhile.
					for (int i = 0; i < this.parent.parent.adapter.items.size(); i++) {
						if (this.parent.parent.adapter.items.get(i).idx == this.parent.parent.idx) this.parent.parent.adapter.items.remove(i--);
					}
					this.parent.parent.adapter.activity.talkAdapter.notifyDataSetChanged();
					return;
				} else if (jsonObject.has("errorMsg")) {
					Toast.makeText(this.parent.parent.adapter.context, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
					return;
				} else {
					ToastUtils.showToastRes(this.parent.parent.adapter.context, R.string.error_delete_message);
					return;
				}
			}
			ToastUtils.showToastRes(this.parent.parent.adapter.context, R.string.error_delete_message);
		} catch (Exception e) {
			ToastUtils.showToastRes(this.parent.parent.adapter.context, R.string.error_delete_message);
		}
	}
}
