/*
 * Asks the server for the member's point and cash balances with an encrypted "point" request. On
 * success it stores them in AppState, recomputes the ticket count and refreshes the cash display;
 * any failure leaves AppState unchanged.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;
import kr.co.torrinia.common.AesCipher;

import java.util.LinkedHashMap;

import org.json.JSONObject;

class MorePointFetchTask extends AsyncTask<Void, Void, String> {

	final MoreActivity.WebAppInterface client;

	MorePointFetchTask(MoreActivity.WebAppInterface client) {
		this.client = client;
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchPoint(params);
	}

	protected String fetchPoint(Void... params) {
		String response = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "point");

			AesCipher cipher = new AesCipher(AppState.apiKey);
			// Same scheme as the other requests: the JSON is AES-encrypted with the API key and
			// sent hex-encoded as the single parameter "v".
			String encrypted = AesCipher.toHexString(cipher.encrypt(jsonObject.toString()));

			CookieSyncManager.createInstance(client.context);
			LinkedHashMap<String, String> formParams = new LinkedHashMap<String, String>();
			formParams.put("v", encrypted);

			HttpRequest httpRequest = new HttpRequest(client.context);
			httpRequest.setUrl(client.activity.baseUrl);
			httpRequest.setDomain(".chatapp.example");
			httpRequest.setParams(formParams);
			httpRequest.execute();
			response = httpRequest.toString();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Stays empty if building or sending the request throws.
		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		applyPoint(response);
	}

	protected void applyPoint(String response) {
		super.onPostExecute(response);
		try {
			// An empty response throws here and is only logged.
			JSONObject jsonObject = new JSONObject(response);
			String result = jsonObject.getString("result");
			if(result.equals("success")) {
				// Each balance is optional; a missing key keeps the previous AppState value.
				if(jsonObject.has("point")) {
					AppState.point = jsonObject.getInt("point");
				}
				if(jsonObject.has("cash")) {
					AppState.cash = jsonObject.getInt("cash");
				}
				// Integer division drops the remainder: point 50 and cash 25 give 75 / 30 = 2
				// tickets.
				AppState.ticketCount = (AppState.point + AppState.cash) / 30;
				CommonUtil.refreshCashInfo();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
