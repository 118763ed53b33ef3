/*
 * Posts a new talk from TalkWriteActivity. onPreExecute shows a progress dialog whose cancel
 * button goes to CancelUploadListener. doInBackground takes the trimmed text, URL-encodes it as
 * UTF-8 and packs it with the profile-photo flag and GeoPoint's coordinates. It sends that as an
 * AES-encrypted, hex-encoded "v" parameter, adds the cache file when photoAttached is set, and
 * returns the reply text or an empty string. onPostExecute shows the server message, updates
 * AppState point, cash and ticketCount, and finishes the activity on success.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ToastUtils;

/**
 * Uploads the user's talk post, with the attached photo when photoAttached is set, then refreshes point
 * and cash.
 */
class UploadTalkTask extends AsyncTask<Void, Void, String> {
	final TalkWriteActivity activity;
	ProgressDialog progressDialog;

	UploadTalkTask(TalkWriteActivity activity) {
		this.activity = activity;
	}

	protected String doInBackground(Void... params) {
		String result = "";
		try {
			// The text is URL-encoded before it goes into the JSON, so the encrypted payload
			// carries "hi there" as "hi+there".
			String writeTalkContent = URLEncoder.encode(this.activity.inputText.getText().toString().trim(), "UTF-8");
			JSONObject object = new JSONObject();
			object.put("action", "talk");
			object.put("actionType", "write");
			object.put("content", writeTalkContent);
			object.put("showProfilePhotoYN", this.activity.profileCheck.isChecked() ? "Y" : "N");
			object.put("latitude", GeoPoint.latitude);
			object.put("longitude", GeoPoint.longitude);
			AesCipher aesCipher = new AesCipher(AppState.apiKey);
			String encrypted = AesCipher.toHexString(aesCipher.encrypt(object.toString()));
			CookieSyncManager.createInstance(this.activity.context);

			LinkedHashMap<String, String> requestParams = new LinkedHashMap();
			requestParams.put("v", encrypted);

			HttpRequest request = new HttpRequest(this.activity.context);
			request.setUrl(this.activity.serverUrl);
			request.setCookieDomain(".chatservice.example");
			request.setParams(requestParams);

			if (this.activity.photoAttached) {
				FileInputStream fileInputStream = new FileInputStream(this.activity.attachedFile);
				LinkedHashMap files = new LinkedHashMap();
				// The key is "img," followed by the attached name, e.g. "img,photo.png".
				files.put("img," + this.activity.attachedImageName, fileInputStream);
				request.setFiles(files);
			}

			request.execute();
			result = request.toString();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is dismissed before parsing, so it closes on every outcome, including a reply
		// that isn't JSON.
		this.progressDialog.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("result")) {
				// This toast appears for any reply that has a result, success or not; a failure
				// with errorMsg then shows a second toast.
				if (jsonObject.has("msg")) {
					Toast.makeText(this.activity.context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this.activity.context, "요청이 처리되었습니다.", Toast.LENGTH_SHORT).show();
				}
				if (jsonObject.has("point")) {
					AppState.point = jsonObject.getInt("point");
				}

				if (jsonObject.has("cash")) {
					AppState.cash = jsonObject.getInt("cash");
				}
				// One ticket per 30 of point plus cash, rounded down, so point 50 and cash 25 give
				// 75 / 30 = 2; this is recomputed even when neither value came back.
				AppState.ticketCount = (AppState.point + AppState.cash) / 30;
				CommonUtil.refreshPointInfo();
				if (jsonObject.getString("result").equals("success")) {
					// RESULT_OK tells the caller the post was written.
					this.activity.setResult(android.app.Activity.RESULT_OK);
					this.activity.finish();
				} else if (jsonObject.has("errorMsg")) {
					Toast.makeText(this.activity.context, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
				} else {
					ToastUtils.showToastRes(this.activity.context, R.string.error_talk_upload);
				}
			} else {
				ToastUtils.showToastRes(this.activity.context, R.string.error_talk_upload);
			}
		} catch (Exception e) {
			ToastUtils.showToastRes(this.activity.context, R.string.error_talk_upload);
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = new ProgressDialog(this.activity.context);
		this.progressDialog.setMessage(this.activity.getString(R.string.message_talk_uploading));
		this.progressDialog.setCancelable(false);
		this.progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, this.activity.getString(R.string.btn_cancel), new CancelUploadListener(this));
		this.progressDialog.show();
	}

}
