/*
 * Fetches the user's point and cash balance from the server in the background and shows it on the
 * charge screen as a candy count. onPreExecute sets the activity's progress message.
 * doInBackground calls fetchPoint, which sends an encrypted "point" action and returns the raw
 * reply text. onPostExecute hands that text to applyPoint, which updates the shared AppState
 * balances, refreshes the label and dismisses the progress.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import kr.co.torrinia.common.AesCipher;

import org.json.JSONObject;

class ChargePointFetchTask extends AsyncTask<Void, Void, String> {

	final ChargeActivity activity;
	
	public ChargePointFetchTask (ChargeActivity activity) {
		this.activity = activity;
	} // constructor
	
	protected String fetchPoint (Void... params) {
		
		// Returned as-is when the request throws, so applyPoint fails to parse it and only
		// dismisses the progress.
		String response = "";
		
		try {
			JSONObject obj = new JSONObject();
			obj.put("action", "point");
			
			// The JSON request is encrypted with the app's API key and hex-encoded, so it can
			// travel as the single form field "v".
			AesCipher tc = new AesCipher(AppState.apiKey);
			String requestParam = AesCipher.toHexString(tc.encrypt(obj.toString()));
			
			// Creates the WebView cookie sync manager before the request, which is set to use
			// cookies for the service domain.
			CookieSyncManager.createInstance(activity.context);
			
			LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
			postParams.put("v", requestParam);
			
			HttpRequest httpRequest = new HttpRequest(activity);
			httpRequest.setUrl(activity.baseUrl);
			httpRequest.setCookieDomain(".talkservice.example");
			httpRequest.setParams(postParams);
			httpRequest.execute();
			
			// The reply body as text, read from the request object after execute has run.
			response = httpRequest.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	} // fetchPoint
	
	protected void applyPoint (String result) {
		
		super.onPostExecute(result);
		
		try {
			JSONObject jsonObj = new JSONObject(result);
			
			// Only a "success" result changes state. A reply without "result" throws and is
			// caught, and the progress is still dismissed below.
			if (jsonObj.getString("result").equals("success")) {
				
				if (jsonObj.has("point")) {
					AppState.point = jsonObj.getInt("point");
				}
				
				if (jsonObj.has("cash")) {
					AppState.cash = jsonObj.getInt("cash");
				}
				
				// Tickets are point plus cash divided by 30 with integer division: point 50 and
				// cash 25 give 75 / 30 = 2.
				AppState.ticketCount = (AppState.point + AppState.cash) / 30;
				
				activity.myCashText.setText(CommonUtil.formatNumber(AppState.ticketCount) + "캔디");
				
				CommonUtil.notifyUserInfoChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Sits outside the try, so the progress goes away whether or not the reply parsed.
		activity.dismissProgress();
		
	} // applyPoint
	
	@Override
	protected String doInBackground(Void... params) {
		return fetchPoint(params);
	} // doInBackground

	@Override
	protected void onPostExecute(String result) {
		applyPoint(result);
	} // onPostExecute
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.updateProgressMessage(activity.getString(R.string.message_update_point));
	} // onPreExecute
	
}
