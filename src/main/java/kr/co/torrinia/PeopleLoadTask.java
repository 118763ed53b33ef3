/*
 * Loads one batch of nearby people from the server and appends it to the activity's list. Before
 * the request it hides the notice and the load-more footer. The background step posts an encrypted
 * request carrying the category, the limit value and the current GeoPoint coordinates. The UI step
 * then parses the JSON array into PersonInfo rows. The activity's page counter advances by the
 * number of rows received, and the footer comes back only for a full page.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ToastUtils;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class PeopleLoadTask extends AsyncTask<Void, Void, String> {

	final String category;
	/**
	 * A value of 0 is treated as a first load: after parsing, the list is scrolled back to the
	 * top.
	 */
	final int limit;
	final PeopleActivity activity;

	PeopleLoadTask(PeopleActivity activity, String category, int limit) {
		this.activity = activity;
		this.category = category;
		this.limit = limit;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.noticeView.setVisibility(View.GONE);
		activity.footerButton.setVisibility(View.GONE);
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchPeople(params);
	}

	protected String fetchPeople(Void... params) {
		// Left as an empty string when the request throws, so parsePeople takes its error branch.
		String response = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "people");
			jsonObject.put("category", category);
			jsonObject.put("limit", limit);
			jsonObject.put("latitude", GeoPoint.latitude);
			jsonObject.put("longitude", GeoPoint.longitude);

			AesCipher cipher = new AesCipher(AppState.apiKey);
			String encrypted = AesCipher.toHexString(cipher.encrypt(jsonObject.toString()));

			CookieSyncManager.createInstance(activity.context);
			LinkedHashMap<String, String> formParams = new LinkedHashMap<String, String>();
			formParams.put("v", encrypted);

			HttpRequest httpRequest = new HttpRequest(activity.context);
			httpRequest.setUrl(activity.baseUrl);
			httpRequest.setDomain(".chatapp.example");
			httpRequest.setParams(formParams);
			httpRequest.execute();

			response = httpRequest.toString();
		} catch(Exception e) {
		}
		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		parsePeople(response);
	}

	protected void parsePeople(String response) {
		super.onPostExecute(response);
		try {
			JSONArray array = new JSONArray(response);
			for(int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String userId = jsonObject.getString("userid");
				String nickname = jsonObject.getString("nickname");
				String sex = jsonObject.getString("sex");
				int birthYear = jsonObject.getInt("birthYear");
				String area = jsonObject.getString("area");
				double lat = jsonObject.getDouble("latitude");
				double lng = jsonObject.getDouble("longitude");
				// photoYN and intro are optional in the reply and default to "N" and empty. Every
				// other field is required, and a missing one throws and abandons the rest of the
				// array.
				String photoYN = "N";
				String intro = "";
				if(jsonObject.has("photoYN")) {
					photoYN = jsonObject.getString("photoYN");
				}
				if(jsonObject.has("intro")) {
					intro = jsonObject.getString("intro");
				}
				String lastLogin = jsonObject.getString("loginDate");
				activity.items.add(new PersonInfo(activity, userId, nickname, sex, birthYear, area, lat, lng, photoYN,
						intro, lastLogin));
			}
			// For example, a page value of 20 and a reply of 20 rows gives 40, which is the value
			// LoadMoreClickListener passes on the next tap.
			activity.page += array.length();
			// A full page means more entries may be available
			if(array.length() >= AppState.peoplePageSize) {
				activity.footerButton.setVisibility(View.VISIBLE);
			}
			activity.adapter.notifyDataSetChanged();
			if(limit == 0) {
				activity.peopleListView.setSelection(0);
			}
		} catch(Exception e) {
			// A failed request (empty response) or a bad reply: show the rows added so far and say so.
			activity.adapter.notifyDataSetChanged();
			ToastUtils.showToastRes(activity.context, R.string.error_loading_failed);
		}
	}

}
