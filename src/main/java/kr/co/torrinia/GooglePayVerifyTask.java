/*
 * Sends in-app purchases to the app server for verification on a background thread, then consumes
 * the accepted ones through the activity's billing helper. The progress dialog is shown before the
 * work starts, and RefreshCallback receives the consume result. Each purchase is posted
 * separately, encrypted with the shared API key. A purchase counts as accepted only when the reply
 * body is exactly "success".
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;
import kr.co.torrinia.billing.ListItem;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

class GooglePayVerifyTask extends AsyncTask<ListItem, Void, List<ListItem>> {

	final ChargeActivity activity;

	GooglePayVerifyTask(ChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog.setMessage(activity.getString(R.string.message_iab_send_purchase));
		// The dialog may already be showing, so it is shown only when hidden.
		if(!activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}

	@Override
	protected List<ListItem> doInBackground(ListItem... params) {
		return verifyPurchases(params);
	}

	// Returns the purchases the server accepted
	protected List<ListItem> verifyPurchases(ListItem... params) {
		List<ListItem> purchases = new ArrayList<ListItem>();
		for(ListItem listItem : params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("action", "googlePay");
				jsonObject.put("app", "chatapp");
				jsonObject.put("payInfo", listItem.getPayInfo());
				jsonObject.put("signature", listItem.getSignature());

				AesCipher chipher = new AesCipher(AppState.apiKey);
				String encrypted = AesCipher.toHexString(chipher.encrypt(jsonObject.toString()));

				CookieSyncManager.createInstance(activity.context);
				LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
				params2.put("v", encrypted);

				HttpRequest httpRequest = new HttpRequest(activity.context);
				httpRequest.setUrl(activity.baseUrl);
				httpRequest.setDomain(".chatapp.example");
				httpRequest.setParams(params2);
				httpRequest.execute();

				String response = httpRequest.toString();
				// Any other reply, or an exception for this item, drops only that purchase, and
				// the loop goes on with the rest.
				if(response.equals("success")) {
					purchases.add(listItem);
				}
			} catch(Exception e) {
			}
		}
		return purchases;
	}

	@Override
	protected void onPostExecute(List<ListItem> purchases) {
		handlePurchaseResult(purchases);
	}

	protected void handlePurchaseResult(List<ListItem> purchases) {
		// A non-empty list goes on to consumption, and the dialog is not dismissed here. An empty
		// list means no purchase was accepted, so the error toast is shown and the dialog is
		// dismissed.
		if(purchases == null || purchases.size() > 0) {
			activity.iabHelper.consumePurchases(purchases, new RefreshCallback(this));
		} else {
			ToastUtils.showToastRes(activity.context, R.string.error_iab_purchase);
			activity.dismissProgress();
		}
	}

}
