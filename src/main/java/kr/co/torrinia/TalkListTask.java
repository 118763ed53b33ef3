/*
 * Loads one page of talk posts for a category and appends them to the talk screen's list.
 * onPreExecute hides the notice text and the footer button. doInBackground runs fetchTalkList,
 * which posts an encrypted "talk"/"list" request with the category, the last index seen and the
 * GeoPoint coordinates. onPostExecute passes the reply to parseTalkList, which turns each array
 * entry into a TalkPostItem. It stores the last entry's idx in activity.page, shows the footer
 * only after a full page, and refreshes the adapter.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ToastUtils;

class TalkListTask extends AsyncTask<Void, Void, String> {

	final TalkActivity activity;
	final String category;
	final int lastIdx;
	
	public TalkListTask (TalkActivity activity, String category, int lastIdx) {
		this.activity = activity;
		this.category = category;
		this.lastIdx = lastIdx;
	} // constructor
	
	protected String fetchTalkList(Void... params) {
		
		// Stays empty on any request failure. The JSONArray parse then throws and shows the error.
		String response = "";
		
		try {
			JSONObject obj = new JSONObject();
			obj.put("action", "talk");
			obj.put("actionType", "list");
			obj.put("category", category);
			obj.put("lastIdx", lastIdx);
			obj.put("latitude", GeoPoint.latitude);
			obj.put("longitude", GeoPoint.longitude);

			AesCipher tc = new AesCipher(AppState.apiKey);
			String requestParam = AesCipher.toHexString(tc.encrypt(obj.toString()));
			
			CookieSyncManager.createInstance(activity.context);
			
			LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
			postParams.put("v", requestParam);
			
			HttpRequest httpRequest = new HttpRequest(activity.context);
			httpRequest.setUrl(activity.serverUrl);
			httpRequest.setCookieDomain(".talkservice.example");
			httpRequest.setParams(postParams);
			httpRequest.execute();
			
			response = httpRequest.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	} // fetchTalkList
	
	protected void parseTalkList (String result) {
		
		super.onPostExecute(result);
		
		Log.d("TalkCookieCheck", result);

		try {
			// The reply must be a JSON array. An empty reply or an object throws here, and the
			// catch shows the failure toast.
			JSONArray jsonArray = new JSONArray(result);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject talkObj = jsonArray.getJSONObject(i);
				// Every key read here is required: a missing one throws, stops the loop and leaves
				// the earlier entries in the list. Only showProfilePhotoYN is optional and
				// defaults to "N".
				int idx = talkObj.getInt("idx");
				String userId = talkObj.getString("userid");
				String nickname = talkObj.getString("nickname");
				String sex = talkObj.getString("sex");
				int birthYear = talkObj.getInt("birthYear");
				String area = talkObj.getString("area");
				double latitude = talkObj.getDouble("latitude");
				double longitude = talkObj.getDouble("longitude");
				String message = talkObj.getString("content");
				String photoYN = talkObj.getString("photoYN");
				String photo = talkObj.getString("photo");
				String regDate = talkObj.getString("regDate");
				String showProfilePhotoYN = "N";

				if (talkObj.has("showProfilePhotoYN"))
					showProfilePhotoYN = talkObj.getString("showProfilePhotoYN");
				
				// The last entry's idx becomes page, which TalkReloadListener sends back as
				// lastIdx to fetch the following page.
				if (i == jsonArray.length() - 1) activity.page = idx;
				
				// Items are only appended here, so any clearing for a new category has to happen
				// before the task runs.
				activity.talkItems.add(
					new TalkPostItem(
						activity,
						idx, userId, nickname, sex, birthYear, area, latitude, longitude, message, photoYN, photo, regDate, showProfilePhotoYN
					)
				);
			} // for
			
			// A reply shorter than talkPageSize is treated as the end of the list, and the footer
			// stays hidden from onPreExecute: a page size of 20 with 12 returned keeps it hidden.
			if (jsonArray.length() >= AppState.talkPageSize) {
				activity.footerButton.setVisibility(View.VISIBLE);
			}
			
			activity.talkAdapter.notifyDataSetChanged();
			
			// Only a first-page load, with lastIdx 0, scrolls to the top. Later pages keep the
			// current position.
			if (lastIdx == 0) activity.talkList.setSelection(0);
		} catch (Exception e) {
			// Shows the items added so far and says the load failed.
			activity.talkAdapter.notifyDataSetChanged();
			ToastUtils.showToastRes(activity.context, R.string.error_loading_failed);
		}
	} // parseTalkList
	
	@Override
	protected String doInBackground(Void... params) {
		return fetchTalkList(params);
	} // doInBackground

	@Override
	protected void onPostExecute(String result) {
		parseTalkList(result);
	} // onPostExecute

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.noticeText.setVisibility(View.GONE);
		activity.footerButton.setVisibility(View.GONE);
	} // onPreExecute

}
