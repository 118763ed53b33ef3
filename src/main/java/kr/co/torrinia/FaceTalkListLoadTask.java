/*
 * Fetches one page of talks for a category and appends it to the activity's list. Before running,
 * it hides the notice view and the footer button. In the background it builds a "list" action with
 * the category, the last idx and the current coordinates, encrypts and hex-encodes it, and posts
 * it as "v". On the UI thread it parses the JSON array into FaceTalkItems. The last item's idx
 * becomes activity.page, which the refresh button passes back as lastIdx.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class FaceTalkListLoadTask extends AsyncTask<Void, Void, String> {

	final FaceTalkActivity activity;

	final String category;
	/**
	 * 0 also makes the list jump to the top once the page is shown.
	 */
	final int lastIdx;
	
	FaceTalkListLoadTask(FaceTalkActivity activity, String category, int lastIdx){
		this.activity = activity;
		this.category = category;
		this.lastIdx = lastIdx;
	}
	
	protected String requestTalkList(Void ... params) {

		String response = "";

		try {

			JSONObject actionObject = new JSONObject();
			actionObject.put("action", "faceTalk");
			actionObject.put("actionType", "list");
			actionObject.put("category", this.category);
			actionObject.put("lastIdx", this.lastIdx);
			actionObject.put("latitude", GeoPoint.latitude);
			actionObject.put("longitude", GeoPoint.longitude);

			AesCipher cipher = new AesCipher(AppState.apiKey);
			String encodeJson = actionObject.toString();
			byte[] encoded = cipher.encrypt(encodeJson);
			String hex = AesCipher.toHexString(encoded);

			CookieSyncManager.createInstance(activity.context);
			LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
			dataMap.put("v", hex);

			HttpRequest hr = new HttpRequest(activity.context);
			hr.setUrl(activity.baseUrl);
			hr.setCookieDomain(".chatservice.example");
			hr.setParams(dataMap);

			hr.execute();
			response = hr.toString();

		} catch (Exception e) {
			// On any failure the response stays empty. Parsing it then throws and shows the error.
			e.printStackTrace();
		}

		return response;
	}
	
	protected void applyTalkList(String result) {

		super.onPostExecute(result);
		try {

			JSONArray jsonArray = new JSONArray(result);


			// A missing required field throws and ends parsing, but items already added stay and are
			// shown with the error.
			// showProfilePhotoYN is optional and defaults to "N".
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObject = jsonArray.getJSONObject(i);

				int idx = itemObject.getInt("idx");
				String userId = itemObject.getString("userid");
				String nickName = itemObject.getString("nickname");
				String sex = itemObject.getString("sex");
				int birthYear = itemObject.getInt("birthYear");
				String area = itemObject.getString("area");
				double latitude = itemObject.getDouble("latitude");
				double longitude = itemObject.getDouble("longitude");
				String content = itemObject.getString("content");
				String photoYN = itemObject.getString("photoYN");
				String photo = itemObject.getString("photo");
				String regDate = itemObject.getString("regDate");
				String showProfilePhotoYN = "N";
				if(itemObject.has("showProfilePhotoYN")){
					showProfilePhotoYN = itemObject.getString("showProfilePhotoYN");
				}

				// Only the final element sets page, so an empty array leaves page unchanged. For
				// example, a page with idx values 50, 49, 48 leaves page at 48.
				if (i == jsonArray.length() - 1) {
					activity.page = idx;
				}
				
				// This task never clears the list, so earlier pages stay above the new ones.
				activity.items.add(new FaceTalkItem(this.activity, idx, userId, nickName, sex,
						birthYear, area, latitude, longitude, content,
						photoYN, photo, regDate, showProfilePhotoYN));
			}

			// A full page (at least talkPageSize items) shows the footer button again. A shorter
			// page leaves it hidden from onPreExecute.
			if (jsonArray.length() >= AppState.talkPageSize) {
				activity.footerButton.setVisibility(View.VISIBLE);
			}

			activity.talkAdapter.notifyDataSetChanged();
			
			if(lastIdx==0){
				activity.talkList.setSelection(0);
			}

		} catch (Exception e) {
			activity.talkAdapter.notifyDataSetChanged();
			ToastUtils.showToastRes(activity.context, R.string.error_loading_failed);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return requestTalkList(params);
	}

	@Override
	protected void onPostExecute(String result) {
		applyTalkList(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The footer stays hidden while loading, and applyTalkList shows it again only for a full
		// page.
		this.activity.noticeView.setVisibility(View.GONE);
		this.activity.footerButton.setVisibility(View.GONE);
	}
}
