/*
 * Drives the more tab of the running app under Robolectric against an in-process server
 * replacement: before each test a new member with 300 cash is made, the main screen is started
 * with that member's device and the more tab is opened. Tests click buttons or call the page's
 * JavaScript bridge directly, then check the started intents, toasts, dialogs and the URLs the web
 * views last loaded. page() fetches the same URLs over HTTP so the server's HTML can be checked as
 * well. The points tests also use waitFor, loaded and page.
 */
package kr.co.torrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.http.client.HttpRequest;

import java.util.function.BooleanSupplier;

import loopback.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	Store.User me;
	MainActivity main;
	MoreActivity more;

	@Before
	public void start() {
		// nanoTime in the device id gives each test its own member instead of one made by an
		// earlier test.
		me = AppRun.user("more-" + System.nanoTime(), "더보기맨", "M", 1990, 37.5, 127.0);
		// In the assertions below, 300 cash shows as 10 candies and 3000 as 100, which is one
		// candy per 30 cash.
		me.cash = 300;
		main = AppRun.start(me.deviceId);
		more = (MoreActivity) AppRun.tab(main, "more");
	}

	/**
	 * Runs the app's pending work up to 50 times and stops early once the condition holds. If it
	 * still does not hold after that, the test fails.
	 */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) AppRun.idle();
		assertTrue(done.getAsBoolean());
	}

	/** A page of the server replacement as the web view gets it, with the session's cookie. */
	static String page(String url) {
		HttpRequest request = new HttpRequest(null);
		request.setUrl(url);
		request.execute();
		return request.toString();
	}

	/**
	 * This is the URL most recently passed to the view's load call, as Robolectric records it.
	 * Nothing is rendered.
	 */
	static String loaded(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/** Installs a package that has no launcher screen and returns its name. */
	static String appWithoutLauncher(Activity on) {
		PackageInfo app = new PackageInfo();
		app.packageName = "kr.example.nolauncher";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		shadowOf(on.getPackageManager()).installPackage(app);
		return app.packageName;
	}

	@Test
	public void morePageLoadsWithTheSessionAndItsBridgeReachesTheApp() {
		assertEquals(AppState.baseUrl + "/webview/more.php", loaded(more.webView));
		String html = page(loaded(more.webView));
		assertTrue(html.contains("더보기맨") && html.contains("<b>10</b>캔디") && html.contains("android.candyUpdate()"));

		MoreActivity.WebAppInterface bridge = (MoreActivity.WebAppInterface) shadowOf(more.webView).getJavascriptInterface("android");
		me.cash = 3000;
		// Raising the server-side cash to 3000 before calling the bridge shows that candyUpdate
		// reads the balance again. The shared counter and label move to 3000 / 30 = 100.
		bridge.candyUpdate();
		waitFor(() -> AppState.ticketCount == 100);
		assertEquals("100캔디", AppState.pointView.getText().toString());
		bridge.toast("공유되었습니다.");
		assertEquals("공유되었습니다.", ShadowToast.getTextOfLatestToast());
		bridge.sendEmail("help@chatservice.example", "문의", "본문");
		// getNextStartedActivity removes the intent from the queue, so each later check sees the
		// next started activity.
		Intent mail = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("문의", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void pageRunningAnAppWithoutLauncherOpensItsStorePage() {
		String app = appWithoutLauncher(more);
		((MoreActivity.WebAppInterface) shadowOf(more.webView).getJavascriptInterface("android")).application(app);
		// With no launcher intent, the bridge falls back to a market details link built from the
		// package name.
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app, store.getDataString());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		more.chargeButton.performClick();
		Intent charge = shadowOf(more).getNextStartedActivity();
		assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
		// The shop is opened with the list view type and the current login token as extras.
		assertEquals("list", charge.getStringExtra("type"));
		assertEquals(MainActivity.token(), charge.getStringExtra("token"));
		more.profileButton.performClick();
		assertEquals(ProfileModifyActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.warningButton.performClick();
		// The warning button opens a second more screen in its information mode, not another
		// activity class.
		MoreActivity warning = (MoreActivity) AppRun.next(more);
		assertEquals("불법경고", warning.titleView.getText().toString());
		assertEquals(AppState.baseUrl + "/webview/information.php?type=warning", loaded(warning.webView));
	}

	@Test
	public void infoTabsLoadTheirPagesFromTheAppServer() {
		more.guideButton.performClick();
		MoreActivity guide = (MoreActivity) AppRun.next(more);
		assertEquals("이용안내", guide.titleView.getText().toString());
		// Each pair holds the information type sent in the URL and the title the screen must show.
		// The pairs are index-aligned with the buttons array below.
		String[][] tabs = { { "agreement", "이용약관" }, { "location", "위치정보 이용약관" }, { "privacy", "개인정보 처리방침" },
				{ "collection", "개인정보 수집이용" }, { "guide", "이용안내" } };
		android.widget.Button[] buttons = { guide.agreeButton, guide.locationButton, guide.privacyButton, guide.collectionButton,
				guide.inGuideButton };
		for (int i = 0; i < tabs.length; i++) {
			buttons[i].performClick();
			assertEquals(tabs[i][1], guide.titleView.getText().toString());
			String url = AppState.baseUrl + "/webview/information.php?type=" + tabs[i][0];
			assertEquals(url, loaded(guide.webView));
			// The server's page repeats the title in an h3, so this HTML check ties the loaded URL
			// to the right content.
			assertTrue(page(url).contains("<h3>" + tabs[i][1] + "</h3>"));
		}
		// Inside the guide screen a single back press finishes it, unlike the tab root, which
		// needs two.
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void withdrawDeletesTheAccountOrShowsTheServersError() {
		// Taking the member out of the server store first makes the withdraw request fail, so the
		// first round checks the server's error toast. The member is put back before the second
		// round succeeds.
		Store.User kept = AppRun.server().store.users.remove(me.id);
		more.withdrawButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "회원 정보를 찾을 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));

		AppRun.server().store.users.put(me.id, kept);
		more.withdrawButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "회원 탈퇴처리 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// A successful withdraw deletes the member on the server, empties the local user id and
		// restarts the main screen with its task cleared.
		assertNull(AppRun.server().store.users.get(me.id));
		assertEquals("", AppState.userId);
		Intent restart = shadowOf(more).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void giftPageOpensInTheWebScreenForThisDevice() {
		more.findViewById(R.id.giftBtn).performClick();
		// peek reads the intent without removing it from the queue, so AppRun.next can still open
		// the web screen it describes.
		Intent gift = shadowOf(more).peekNextStartedActivity();
		// The gift link carries the view name, version 31 and this device's id as query
		// parameters.
		String url = AppState.baseUrl + "?view=giftnL&version=31&deviceId=" + me.deviceId;
		assertEquals(url, gift.getStringExtra("url"));
		Activity web = AppRun.next(more);
		assertEquals(url, loaded((WebView) web.findViewById(R.id.webview)));
		assertTrue(page(url).contains("더보기맨님 보유 캔디 10캔디"));
	}

	@Test
	public void backTwiceExitsFromTheMoreTab() {
		// The first back press only shows a warning toast. The second finishes the main activity
		// that hosts the tab.
		more.onBackPressed();
		assertEquals(more.getString(R.string.message_back_pressed), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		more.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void webScreenWalksHistoryThenNeedsTwoBacksAndIsSecure() {
		Intent intent = new Intent().putExtra("url", AppState.baseUrl + "/webview/information.php?type=agreement").putExtra("title", "이용약관");
		WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
		// FLAG_SECURE on the window keeps the web screen out of screenshots and recent-app
		// previews.
		assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
		assertEquals("이용약관", ((android.widget.TextView) web.findViewById(R.id.title_tv)).getText().toString());
		WebView view = (WebView) web.findViewById(R.id.webview);
		// Two history entries let the first back call goBack. With the history used up, the second
		// back only warns and the third finishes.
		shadowOf(view).pushEntryToHistory(loaded(view));
		shadowOf(view).pushEntryToHistory(AppState.baseUrl + "/webview/information.php?type=privacy");
		web.onBackPressed();
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		web.onBackPressed();
		assertFalse(web.isFinishing());
		assertEquals("뒤로가기를 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void webClientsShowAlertsNativelyAndHandIntentLinksToOtherApps() {
		// A one-element array lets the anonymous receiver record that the alert's result
		// completed.
		final boolean[] confirmed = { false };
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
				confirmed[0] = true;
			}
		});
		// The chrome client turns a page alert into a native dialog with the same message.
		// Pressing OK must complete the JsResult, which the receiver reports after idling.
		new AppWebChromeClient(more, null).onJsAlert(more.webView, "", "충전되었습니다.", result);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("충전되었습니다.", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(confirmed[0]);

		new AppWebViewClient(more, null).shouldOverrideUrlLoading(more.webView,
				"intent://pay?x=1#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end");
		Intent app = shadowOf(more).getNextStartedActivity();
		assertEquals("ispmobile", app.getScheme());
		assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
	}
}
