package kr.co.torrinia.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase: the purchase data as the store signed it, and its signature. */
public class ListItem {
	final String payInfo;
	final String signature;
	final String sku;
	final String token;

	ListItem(String payInfo, String signature) throws JSONException {
		this.payInfo = payInfo;
		this.signature = signature;
		JSONObject o = new JSONObject(payInfo);
		this.sku = o.optString("productId");
		this.token = o.optString("purchaseToken");
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getSignature() {
		return signature;
	}
}
