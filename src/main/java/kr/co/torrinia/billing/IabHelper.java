package kr.co.torrinia.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing helper: asks the Play billing service, checks each purchase's signature against
 * the app's key, and answers the listeners on the main thread.
 */
public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_NOT_SET_UP = -1008;

	final Context context;
	final String signatureBase64;
	final Handler handler = new Handler(Looper.getMainLooper());
	boolean debugLog;
	boolean setupDone;
	int requestCode;
	PurchaseListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		this.signatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(final SetupFinishedListener listener) {
		int response = InAppBillingService.isBillingSupported(3, context.getPackageName(), "inapp");
		setupDone = response == BILLING_RESPONSE_RESULT_OK;
		final ListSummary result = setupDone ? new ListSummary(response, "Setup successful.")
				: new ListSummary(response, "Error checking for billing v3 support.");
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventory(final QueryInventoryCallback listener) {
		final Inventory inventory = new Inventory();
		ListSummary result = new ListSummary(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
		if (setupDone) {
			Bundle owned = InAppBillingService.getPurchases(3, context.getPackageName(), "inapp", null);
			int response = owned.getInt("RESPONSE_CODE");
			result = new ListSummary(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
			List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; response == BILLING_RESPONSE_RESULT_OK && i < data.size(); i++) {
				try {
					if (verify(data.get(i), signatures.get(i))) {
						ListItem item = new ListItem(data.get(i), signatures.get(i));
						inventory.purchases.put(item.sku, item);
					} else {
						result = new ListSummary(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verification failed).");
					}
				} catch (Exception e) {
					result = new ListSummary(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.");
				}
			}
		}
		final ListSummary answer = result;
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryFinished(answer, inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, final int requestCode, PurchaseListener listener, String developerPayload) {
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		if (!setupDone) {
			final Intent none = null;
			handler.post(new Runnable() {
				public void run() {
					handleActivityResult(requestCode, Activity.RESULT_CANCELED, none);
				}
			});
			return;
		}
		// the Play purchase screen's answer, handed back as onActivityResult would
		final Intent data = InAppBillingService.buy(context.getPackageName(), sku, developerPayload);
		final int resultCode = data.getIntExtra("RESPONSE_CODE", 0) == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		handler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) return false;
		PurchaseListener listener = purchaseListener;
		purchaseListener = null;
		if (data == null) {
			listener.onPurchaseFinished(new ListSummary(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int response = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			ListItem purchase = null;
			try {
				purchase = new ListItem(purchaseData, signature);
			} catch (Exception e) {
				listener.onPurchaseFinished(new ListSummary(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			if (!verify(purchaseData, signature)) {
				listener.onPurchaseFinished(new ListSummary(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.sku), purchase);
				return true;
			}
			listener.onPurchaseFinished(new ListSummary(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onPurchaseFinished(new ListSummary(response, "Problem purchashing item."), null);
		} else {
			listener.onPurchaseFinished(new ListSummary(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		return true;
	}

	public void consumePurchases(final List<ListItem> items, final ListCallback listener) {
		final List<ListSummary> results = new ArrayList<ListSummary>();
		if (items != null) {
			for (ListItem item : items) {
				int response = InAppBillingService.consumePurchase(3, context.getPackageName(), item.token);
				results.add(new ListSummary(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + item.sku : "Error consuming sku " + item.sku));
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onFinished(items, results);
			}
		});
	}

	/** The purchase data was signed with the private key of the app's public key (SHA1withRSA). */
	boolean verify(String signedData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			if (debugLog) Log.d("IabHelper", "verification failed: " + e);
			return false;
		}
	}
}
