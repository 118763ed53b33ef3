/*
 * Tests the candy shop, in-app purchase verification, the web payment page's SMS code hand-off,
 * balance refreshes and the cash-out form. Each test starts from a member with 300 cash in the
 * more tab. Purchases go through the stub billing service: payNext signs the next purchase with a
 * given private key, and the server checks the signature against the public key that billingKey()
 * publishes as a system property. A purchase signed by another key is therefore refused. Every
 * candy count asserted here equals (point + cash) / 30; for example, 300 cash shows as 10.
 */
package kr.co.torrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.vending.billing.InAppBillingService;
import com.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import kr.co.torrinia.common.AesCipher;

import loopback.AppServer;
import loopback.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	Store.User me;
	MoreActivity more;

	@Before
	public void start() {
		// The stub billing service keeps its purchases in static state, so it is reset and each
		// test starts with none owned.
		InAppBillingService.reset();
		me = AppRun.user("points-" + System.nanoTime(), "캔디맨", "M", 1988, 37.5, 127.0);
		me.cash = 300;
		more = (MoreActivity) AppRun.tab(AppRun.start(me.deviceId), "more");
	}

	ChargeActivity openShop() {
		more.chargeButton.performClick();
		ChargeActivity shop = (ChargeActivity) AppRun.next(more);
		// The shop is usable only once billing setup has finished and its loading dialog has
		// closed.
		MoreTest.waitFor(() -> shop.iabReady && !shop.progressDialog.isShowing());
		return shop;
	}

	static KeyPair rsa() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		// Each call makes a new key pair unrelated to any earlier one.
		return g.generateKeyPair();
	}

	/** The test's billing key: the one setting the app's token() and the server's check read. */
	static KeyPair billingKey() throws Exception {
		KeyPair key = rsa();
		System.setProperty(AppServer.PAY_TOKEN, Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
		return key;
	}

	static int owned() {
		// Counts the purchases the stub still holds, meaning unconsumed ones, for API version 3
		// and the inapp type.
		return InAppBillingService.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	@Test
	public void shopShowsBalanceProductsAndItsThreeWebTabs() {
		ChargeActivity shop = openShop();
		// 300 cash / 30 = 10 candies.
		assertEquals("10캔디", shop.myCashText.getText().toString());
		assertEquals(View.VISIBLE, shop.chargeLayout.getVisibility());
		assertEquals(AppState.baseUrl + "/webview/chargeNotice.php?payType=google&version=31", MoreTest.loaded(shop.webView));
		assertTrue(MoreTest.page(MoreTest.loaded(shop.webView)).contains("Google Play 결제"));
		for (int id : new int[] { R.id.candy30Btn, R.id.candy100Btn, R.id.candy300Btn, R.id.candy500Btn, R.id.candy1000Btn, R.id.tnkAdBtn }) {
			assertEquals(View.VISIBLE, shop.findViewById(id).getVisibility());
		}
		// The second and third tabs hide the product panel and switch the web view to the earned
		// and spent point logs.
		shop.findViewById(R.id.btn2).performClick();
		assertEquals(View.GONE, shop.chargeLayout.getVisibility());
		assertEquals(AppState.baseUrl + "?view=pointGetLog", MoreTest.loaded(shop.webView));
		shop.findViewById(R.id.btn3).performClick();
		assertEquals(AppState.baseUrl + "?view=pointUseLog", MoreTest.loaded(shop.webView));
	}

	@Test
	public void unpaidOrWronglySignedPurchasesCreditNothing() throws Exception {
		billingKey();
		ChargeActivity shop = openShop();
		// With no payNext queued, the stub purchase ends as cancelled, which shows the cancelled
		// error dialog.
		shop.findViewById(R.id.candy100Btn).performClick();
		MoreTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !shop.progressDialog.isShowing());
		assertEquals(shop.getString(R.string.error_iab_cancelled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Clears the earlier dialog so the wait below sees only the one from the second attempt.
		ShadowAlertDialog.reset();
		InAppBillingService.payNext(rsa().getPrivate()); // paid, but not signed by the app's key
		shop.findViewById(R.id.candy100Btn).performClick();
		MoreTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Cash stays 300 and no googlePay record names this member, so a purchase signed by the
		// wrong key credits nothing.
		assertEquals(300, me.cash);
		for (String[] credit : AppRun.server().store.<String[]>list("more.googlePay")) {
			assertFalse(credit[0].equals(me.id));
		}
	}

	@Test
	public void paidPurchaseIsVerifiedCreditedOnceAndConsumed() throws Exception {
		KeyPair key = billingKey();
		ChargeActivity shop = openShop();
		InAppBillingService.payNext(key.getPrivate());
		shop.findViewById(R.id.candy100Btn).performClick();
		// 100 candies add 3000 cash, and 300 + 3000 = 3300 shows as 110.
		MoreTest.waitFor(() -> "110캔디".equals(shop.myCashText.getText().toString()));
		assertEquals(300 + 3000, me.cash);
		assertEquals(0, owned());

		// paid earlier, sent to the server but never consumed: the next shop start sends it again
		InAppBillingService.payNext(key.getPrivate());
		// This purchase is made straight through the stub, so the app never sees or consumes it.
		Intent paid = InAppBillingService.buy(shop.getPackageName(), "candy_30", me.id);
		org.json.JSONObject resend = new org.json.JSONObject().put("action", "googlePay").put("app", "chatapp")
				.put("payInfo", paid.getStringExtra("INAPP_PURCHASE_DATA")).put("signature", paid.getStringExtra("INAPP_DATA_SIGNATURE"));
		HttpRequest request = new HttpRequest(shop);
		request.setUrl(AppState.baseUrl);
		// The JSON is AES-encrypted with the app's API key and hex-encoded into the v parameter,
		// the same form the app sends.
		request.addParam("v", AesCipher.toHexString(new AesCipher(AppState.apiKey).encrypt(resend.toString())));
		request.execute();
		assertEquals("success", request.toString());
		// candy_30 adds 30 × 30 = 900 cash.
		assertEquals(3300 + 900, me.cash);
		ChargeActivity again = openShop();
		// The reopened shop sends the unconsumed purchase again. The server does not credit it
		// twice, and the app then consumes it, so cash stays at 4200 (140 candies).
		MoreTest.waitFor(() -> owned() == 0);
		assertEquals(3300 + 900, me.cash);
		assertEquals("140캔디", again.myCashText.getText().toString());
	}

	@Test
	public void webPaymentPageGetsTheTokenAndTheSmsCode() throws Exception {
		// Selecting a web payment method makes the product buttons open a payment page instead of
		// in-app billing.
		AppState.paymentMethod = "danal";
		ChargeActivity shop = openShop();
		shop.findViewById(R.id.candy30Btn).performClick();
		ChargeActivity pay = (ChargeActivity) AppRun.next(shop);
		assertFalse(pay.isFinishing());
		assertEquals(View.GONE, pay.chargeLayout.getVisibility());
		assertEquals(AppState.baseUrl + "/payment/danal/Ready.php?candy=700", MoreTest.loaded(pay.webView));
		assertTrue(MoreTest.page(MoreTest.loaded(pay.webView)).contains("function setAuthCode(code)"));

		((ChargeWebInterface) shadowOf(pay.webView).getJavascriptInterface("android")).startSmsReceiver();
		String text = "[결제] 인증번호 482913";
		// Builds a 3GPP SMS PDU from a fixed hex prefix, then the user data length and the text's
		// UTF-16BE bytes, each written as two hex digits.
		StringBuilder pdu = new StringBuilder("000409" + "81" + "10103254F6" + "0008" + "52107121000000");
		byte[] ud = text.getBytes("UTF-16BE");
		pdu.append(String.format("%02X", ud.length));
		for (byte b : ud) pdu.append(String.format("%02X", b));
		byte[] raw = new byte[pdu.length() / 2];
		// Turns each pair of hex digits back into one byte.
		for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
		pay.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { raw }).putExtra("format", "3gpp"));
		AppRun.idle();
		// The receiver extracts the code's digits from the message and passes them to the page's
		// setAuthCode function.
		assertEquals("javascript:setAuthCode('482913')", MoreTest.loaded(pay.webView));
		// Restores the default payment method for later tests.
		AppState.paymentMethod = "google";
	}

	@Test
	public void balanceRefreshesUpdateTheCandyLabels() {
		me.point = 600;
		final int[] other = new int[2];
		// The task reports point and cash separately, here 600 and 300.
		new UserPointFetchTask(more, me.id, (point, cash) -> {
			other[0] = point;
			other[1] = cash;
		}).execute();
		MoreTest.waitFor(() -> other[0] == 600);
		assertEquals(300, other[1]);
		more.onCashClick(null);
		AppRun.next(more);
		// After the cash screen opens, the shared counter is refreshed to (600 + 300) / 30 = 30.
		MoreTest.waitFor(() -> AppState.ticketCount == 30);
		assertEquals("30캔디", AppState.pointView.getText().toString());
	}

	@Test
	public void cashOutChecksTheBalanceThenRecordsTheRequest() throws Exception {
		more.findViewById(R.id.cashBtn).performClick();
		PointOutActivity out = (PointOutActivity) AppRun.next(more);
		((Spinner) out.findViewById(R.id.bank_sp)).setSelection(2);
		((EditText) out.findViewById(R.id.account_et)).setText("110-123-456789");
		((EditText) out.findViewById(R.id.username_et)).setText("홍길동");
		((EditText) out.findViewById(R.id.jumincode_et)).setText("9001011234567");
		((Spinner) out.findViewById(R.id.out_point_sp)).setSelection(1);
		File card = new File(out.getCacheDir(), "idcard.png");
		FileOutputStream png = new FileOutputStream(card);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		out.findViewById(R.id.id_card_attach_btn).performClick();
		Intent chooser = shadowOf(out).getNextStartedActivityForResult().intent;
		// The ID card is attached through a chooser, whose result URI points at a small PNG in the
		// cache directory.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(out).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
		MoreTest.waitFor(() -> out.idCardAttached);

		out.findViewById(R.id.save_btn).performClick();
		// At 10 candies the requested amount is not covered, so saving only shows the shortage
		// toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("캔디가 부족하여 출금 신청을 할 수 없습니다."));

		// 330000 points plus 300 cash make 11010 candies, and spinner position 1 requests 11000.
		me.point = 11000 * 30;
		out.loadPoints();
		MoreTest.waitFor(() -> AppState.ticketCount == 11010);
		int before = AppRun.server().store.list("more.pointOut").size();
		out.findViewById(R.id.save_btn).performClick();
		MoreTest.waitFor(out::isFinishing);
		assertEquals("11000캔디 출금 신청이 접수되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, AppRun.server().store.list("more.pointOut").size());
		// The 11000 candies, 330000 in all, are taken from points only, and cash is left as it
		// was.
		assertEquals(0, me.point);
		assertEquals(300, me.cash);
	}
}
