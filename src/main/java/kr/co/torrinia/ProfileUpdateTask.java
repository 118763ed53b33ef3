/*
 * Uploads the edited profile and, on success, copies the server's returned user fields into shared
 * AppState before closing the edit screen. onPreExecute shows a progress dialog whose cancel
 * button stops the task and closes the screen. doInBackground runs uploadProfile, which sends the
 * encrypted profile fields, plus the cached photo when photoChanged is set. onPostExecute passes
 * the reply to handleProfileResult. That method dismisses the dialog and then either updates state
 * and finishes the activity or shows an error toast. A cancelled task gets onCancelled from
 * AsyncTask instead of onPostExecute.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.LocaleUtils;
import kr.co.torrinia.common.ToastUtils;

class ProfileUpdateTask extends AsyncTask<Void, Void, String> {

	final ProfileModifyActivity activity;
	
	ProgressDialog progressDialog;
	
	public ProfileUpdateTask (ProfileModifyActivity activity) {
		this.activity = activity;
	} // constructor
	
	protected String uploadProfile(Void... params) {
		
		try {
			// Nickname and intro are URL-encoded before going into the JSON, so a space is sent as
			// "+" inside the encrypted payload.
			String nickname = URLEncoder.encode(activity.nickname, "UTF-8");
			String intro = URLEncoder.encode(activity.intro, "UTF-8");
			
			JSONObject obj = new JSONObject();
			obj.put("action", "profile");
			obj.put("nickname", nickname);
			obj.put("sex", activity.gender);
			obj.put("videocandyunit", activity.age);
			obj.put("birthYear", activity.birthYear);
			obj.put("intro", intro);
			obj.put("locale", LocaleUtils.getSavedLocale(activity));

			// Uses the same payload scheme as the other requests: AES with the app key, hex text,
			// sent as form field "v".
			AesCipher tc = new AesCipher(AppState.apiKey);
			String requestParam = AesCipher.toHexString(tc.encrypt(obj.toString()));
			
			CookieSyncManager.createInstance(activity.context);
			
			LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
			postParams.put("v", requestParam);
			
			HttpRequest httpRequest = new HttpRequest(activity);
			httpRequest.setUrl(activity.baseUrl);
			httpRequest.setCookieDomain(".talkservice.example");
			httpRequest.setParams(postParams);
			
			// A file part is added only after ImageLoadTask set photoChanged. Its key joins "img,"
			// with the current user id.
			if (activity.photoChanged) {
				FileInputStream fis = new FileInputStream(activity.photoFile);
				LinkedHashMap files = new LinkedHashMap();
				files.put("img," + AppState.userId, fis);
				httpRequest.setFiles(files);
			}
			
			httpRequest.execute();
			
			return httpRequest.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A null result makes the JSON parse in handleProfileResult throw, which ends in the
		// generic error toast.
		return null;
	} // uploadProfile
	
	protected void handleProfileResult (String result) {
		
		// Dismissed first, so the dialog closes on every outcome.
		progressDialog.dismiss();
		
		try {
			JSONObject jsonObj = new JSONObject(result);
			
			if (jsonObj.getString("result").equals("success")) {
				ToastUtils.showToastRes(activity.context, R.string.message_profile_updated);
				
				// Each field is copied only when present, so missing keys leave the earlier
				// AppState values in place.
				if (jsonObj.has("userid")) {
					AppState.userId = jsonObj.getString("userid");
				}
				
				if (jsonObj.has("point")) {
					AppState.point = jsonObj.getInt("point");
				}
				
				if (jsonObj.has("cash")) {
					AppState.cash = jsonObj.getInt("cash");
				}
				
				if (jsonObj.has("nickname")) {
					AppState.userNickname = jsonObj.getString("nickname");
				}
				
				if (jsonObj.has("sex")) {
					AppState.userSex = jsonObj.getString("sex");
				}
				
				if (jsonObj.has("birthYear")) {
					AppState.userBirthYear = jsonObj.getInt("birthYear");
				}
				
				if (jsonObj.has("area")) {
					AppState.area = jsonObj.getString("area");
				}
				
				if (jsonObj.has("intro")) {
					AppState.intro = jsonObj.getString("intro");
				}
				
				if (jsonObj.has("photoYN")) {
					AppState.photoYN = jsonObj.getString("photoYN");
				}
				
				if (jsonObj.has("photoDate")) {
					AppState.photoDate = jsonObj.getString("photoDate");
				}
				
				if (jsonObj.has("videocandyunit")) {
					AppState.videoCandyUnit = jsonObj.getString("videocandyunit");
				}
				
				// Recomputed after point and cash may have changed, at 30 combined units per
				// ticket, rounded down: 95 gives 3.
				AppState.ticketCount = (AppState.point + AppState.cash) / 30;
				
				// Replaces any intro from the reply with the unencoded text the user typed.
				AppState.intro = activity.intro;
				
				// A new photo forces photoYN to "Y" even if the reply omitted it. Clearing the
				// flag keeps the same file from being sent again.
				if (activity.photoChanged) {
					AppState.photoYN = "Y";
					activity.photoChanged = false;
				}
				
				CommonUtil.notifyUserInfoChanged();
				
				activity.finish();
			} else {
				// Shows the server's errorMsg as-is when result is "error". Any other non-success
				// result gets the generic message.
				if (jsonObj.getString("result").equals("error") && jsonObj.has("errorMsg")) {
					ToastUtils.showToastText(activity.context, jsonObj.getString("errorMsg"));
				} else {
					ToastUtils.showToastRes(activity.context, R.string.error_update_profile);
				}
			}
		} catch (Exception e) {
			// Also reached for a null reply or malformed JSON.
			e.printStackTrace();
			ToastUtils.showToastRes(activity.context, R.string.error_update_profile);
		}
	} // handleProfileResult
	
	@Override
	protected String doInBackground(Void... params) {
		return uploadProfile(params);
	} // doInBackground
	
	@Override
	protected void onPostExecute(String result) {
		handleProfileResult(result);
	} // onPostExecute
	
	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage(activity.getString(R.string.message_update_profile));
		progressDialog.setCancelable(false);
		// The dialog ignores back and outside touches, so this button is the only way to abort. It
		// stops the task and closes the screen.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "취소", new ProfileUpdateCancelListener(this));
		progressDialog.show();
		super.onPreExecute();
	} // onPreExecute
	
}
