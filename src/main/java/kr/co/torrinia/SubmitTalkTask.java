/*
 * Sends the write screen's text, profile-photo choice and the current location as an encrypted
 * "write" request, with the attached file as multipart when photoAttached is set. The reply's
 * messages are shown and its point and cash values are stored, whatever the outcome. On "success"
 * the screen returns RESULT_OK to its caller and closes; otherwise an error toast is shown.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ToastUtils;

import org.json.JSONObject;

/**
 * Uploads the video talk, with the attached photo when one is ready, then refreshes point and cash
 * and closes the screen with RESULT_OK on success.
 */
class SubmitTalkTask extends AsyncTask<Void, Void, String> {
	final FaceTalkWriteActivity activity;

	SubmitTalkTask(FaceTalkWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("action", "faceTalk");
			object.put("actionType", "write");
			// The trimmed text is URL-encoded as UTF-8 before it goes into the JSON, so the server
			// receives it encoded inside the encrypted payload.
			object.put("content", URLEncoder.encode(activity.contentEdit.getText().toString().trim(), "UTF-8"));
			object.put("showProfilePhotoYN", activity.showProfileCheck.isChecked() ? "Y" : "N");
			object.put("latitude", GeoPoint.latitude);
			object.put("longitude", GeoPoint.longitude);
			CookieSyncManager.createInstance(activity.context);
			LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
			requestParams.put("v", AesCipher.toHexString(new AesCipher(AppState.apiKey).encrypt(object.toString())));
			HttpRequest request = new HttpRequest(activity.context);
			request.setUrl(activity.baseUrl);
			request.setParams(requestParams);
			// The file part's key joins "img," and the attach path. It is added only when
			// photoAttached is set; attachedFile is then opened here.
			if (activity.photoAttached) {
				LinkedHashMap<String, FileInputStream> files = new LinkedHashMap<String, FileInputStream>();
				files.put("img," + activity.attachPath, new FileInputStream(activity.attachedFile));
				request.setFiles(files);
			}
			request.execute();
			return request.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// An empty result makes the JSONObject constructor throw, which shows the generic
			// upload error.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// The server's msg is shown before the result is checked, so it can appear alongside
			// an error toast.
			if (json.has("msg")) {
				Toast.makeText(activity.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
			if (json.has("point")) {
				AppState.point = json.getInt("point");
			}
			if (json.has("cash")) {
				AppState.cash = json.getInt("cash");
			}
			// Balances are refreshed even on failure; for example, point 40 and cash 20 give 60 /
			// 30 = 2 tickets.
			AppState.ticketCount = (AppState.point + AppState.cash) / 30;
			CommonUtil.refreshPointInfo();
			// A reply without "result" throws here, after the balances were stored, and falls to
			// the generic error.
			if ("success".equals(json.getString("result"))) {
				// RESULT_OK tells the opening screen that a talk was posted.
				activity.setResult(android.app.Activity.RESULT_OK);
				activity.finish();
			} else if (json.has("errorMsg")) {
				Toast.makeText(activity.context, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
			} else {
				ToastUtils.showToastRes(activity.context, R.string.error_talk_upload);
			}
		} catch (Exception e) {
			ToastUtils.showToastRes(activity.context, R.string.error_talk_upload);
		}
	}
}
