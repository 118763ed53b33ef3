package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService v3, bound from the
 * Play app; no registry serves it), as static calls: billing is supported, nothing is owned, and
 * the purchase screen answers "user cancelled". Only a test's own call ({@link #payNext}) makes
 * the next purchase paid, signed with the key the test gives.
 */
public final class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static boolean unavailable;
	private static PrivateKey payer;
	/** Owned purchases by token: {sku, purchase data, signature}. */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	private InAppBillingService() {
	}

	public static synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return unavailable ? RESULT_BILLING_UNAVAILABLE : RESULT_OK;
	}

	/** The owned purchases: RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST. */
	public static synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = new Bundle();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] p : owned.values()) {
			data.add(p[1]);
			signatures.add(p[2]);
		}
		b.putInt("RESPONSE_CODE", unavailable ? RESULT_BILLING_UNAVAILABLE : RESULT_OK);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	/**
	 * What the purchase screen hands back for sku: RESPONSE_CODE, and for a paid purchase
	 * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE (the purchase is then owned until consumed).
	 */
	public static synchronized Intent buy(String packageName, String sku, String developerPayload) {
		Intent result = new Intent();
		if (payer == null) {
			return result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
		}
		try {
			String token = UUID.randomUUID().toString();
			JSONObject o = new JSONObject();
			o.put("orderId", "GPA." + token.substring(0, 8));
			o.put("packageName", packageName);
			o.put("productId", sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", 0);
			o.put("developerPayload", developerPayload);
			o.put("purchaseToken", token);
			String data = o.toString();
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(payer);
			s.update(data.getBytes("UTF-8"));
			String signature = Base64.getEncoder().encodeToString(s.sign());
			payer = null;
			owned.put(token, new String[] { sku, data, signature });
			return result.putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data)
					.putExtra("INAPP_DATA_SIGNATURE", signature);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	/** Test hook: the next purchase is paid, its data signed with signer. */
	public static synchronized void payNext(PrivateKey signer) {
		payer = signer;
	}

	/** Test hook: billing unavailable on this device (setup fails). */
	public static synchronized void setUnavailable(boolean value) {
		unavailable = value;
	}

	/** Test hook: back to a fresh device (nothing owned, nothing paid). */
	public static synchronized void reset() {
		unavailable = false;
		payer = null;
		owned.clear();
	}
}
