/*
 * Hosts a WebView screen whose layout and starting page depend on the "type" intent extra. "more"
 * shows the menu panels and loads the more page, while "guide" and "warning" show a title bar and
 * load an information page. Page scripts reach the app through WebAppInterface, registered as
 * "android". Through it they check for and launch installed apps, read distance and location from
 * the shared GeoPoint coordinates, send email, share, show toasts and close the screen. On the
 * "more" page the back button needs two presses, guarded by a lock shared across instances, while
 * other pages just finish.
 */
package kr.co.torrinia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ShareHelper;
import kr.co.torrinia.common.ToastUtils;

public class MoreActivity extends Activity {

	/**
	 * Holds this activity so the listeners, WebView clients and bridge built in initViews all
	 * share one Context.
	 */
	Context context = this;
	LinearLayout titleLayout;
	TextView titleView;
	LinearLayout moreLayout;
	LinearLayout moreLayout2;
	Button guideButton;
	Button chargeButton;
	Button profileButton;
	LinearLayout menuLayout;
	Button inGuideButton;
	Button agreeButton;
	Button locationButton;
	Button withdrawButton;
	Button warningButton;
	Button privacyButton;
	Button collectionButton;
	WebView webView;
	/**
	 * Read once when the instance is built, so every URL this screen creates uses the base URL as
	 * it was at that moment.
	 */
	String baseUrl = AppState.baseUrl;
	/**
	 * Set only from the "type" extra; initViews and onBackPressed both compare it with literal
	 * page names.
	 */
	String pageType;
	
	String logTag = MoreActivity.class.getSimpleName();
	/**
	 * Static, so one lock serializes back-press handling across every MoreActivity instance.
	 */
	private static final Object backPressLock = new Object();		// 백버튼 처리를 위한 lock object

	private ProgressBar progressBar = null;
	/**
	 * False means the next back press on the "more" page only warns; when true, that press exits
	 * the app.
	 */
	boolean exitPending = false;

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.titleLl);
		titleView = (TextView) findViewById(R.id.titleTv);
		moreLayout = (LinearLayout) findViewById(R.id.moreLl);
		moreLayout2 = (LinearLayout) findViewById(R.id.moreLl2);
		guideButton = (Button) findViewById(R.id.guideBtn);
		guideButton.setOnClickListener(new WarningGuideClickListener(this));
		chargeButton = (Button) findViewById(R.id.chargeBtn);
		chargeButton.setOnClickListener(new ChargeListClickListener(this));
		profileButton = (Button) findViewById(R.id.profileBtn);
		profileButton.setOnClickListener(new ProfileEditClickListener(this));
		menuLayout = (LinearLayout) findViewById(R.id.menuLl);
		inGuideButton = (Button) findViewById(R.id.inGuideBtn);
		inGuideButton.setOnClickListener(new GuideTabClickListener(this));
		warningButton = (Button) findViewById(R.id.warningBtn);
		warningButton.setOnClickListener(new WarningClickListener(this));
		agreeButton = (Button) findViewById(R.id.agreeBtn);
		agreeButton.setOnClickListener(new AgreementTabClickListener(this));
		locationButton = (Button) findViewById(R.id.locationBtn);
		locationButton.setOnClickListener(new LocationTabClickListener(this));
		withdrawButton = (Button) findViewById(R.id.withdrawBtn);
		withdrawButton.setOnClickListener(new WithdrawConfirmClickListener(this));
		privacyButton = (Button) findViewById(R.id.privacyBtn);
		privacyButton.setOnClickListener(new PrivacyTabClickListener(this));
		collectionButton = (Button) findViewById(R.id.collectionBtn);
		collectionButton.setOnClickListener(new CollectionTabClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);
		final AppWebChromeClient chromeClient = new AppWebChromeClient(context, progressBar);
		webView.setWebChromeClient(chromeClient);
		AppWebViewClient webViewClient = new AppWebViewClient(context, progressBar);
		webView.setWebViewClient(webViewClient);
		// Exposes the bridge to page scripts as the global object "android", e.g. a page calls
		// android.toast("hi"); JavaScript is switched on next so those calls can run.
		webView.addJavascriptInterface(new WebAppInterface(this, context), "android");
		webView.getSettings().setJavaScriptEnabled(true);

		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			pageType = intent.getExtras().getString("type");
		}
		// The branches differ only in visible panels, title, which tab looks selected and URL; any
		// other type leaves the WebView empty.
		if (pageType.equals("more")) {
			titleLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			moreLayout2.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(AppState.userId) && !TextUtils.isEmpty(AppState.apiKey) && !TextUtils.isEmpty(AppState.deviceId)) {
				// 사용자 아이디, API KEY, 접속값이 모두 존재하는 상태에서만 페이지 로딩 시작
				webView.loadUrl(baseUrl + "/webview/more.php");
			}
		} else if (pageType.equals("guide")) {
			titleLayout.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			moreLayout2.setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
			titleView.setText(R.string.title_guide);
			// Marks the in-page guide tab as selected and the agreement and location tabs as
			// unselected.
			inGuideButton.setBackgroundResource(R.drawable.chatting_date_bg);
			agreeButton.setBackgroundResource(R.drawable.roundbox_x);
			locationButton.setBackgroundResource(R.drawable.roundbox_x);
			webView.loadUrl(baseUrl + "/webview/information.php?type=guide");
		} else if (pageType.equals("warning")) {
			titleLayout.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			moreLayout2.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			titleView.setText("불법경고");
			inGuideButton.setBackgroundResource(R.drawable.chatting_date_bg);
			agreeButton.setBackgroundResource(R.drawable.roundbox_x);
			locationButton.setBackgroundResource(R.drawable.roundbox_x);
			// Same server page as the guide, told apart only by the type query value.
			webView.loadUrl(baseUrl + "/webview/information.php?type=warning");
		}
	}

	/**
	 * Starts WithdrawTask with this activity; the three nulls are the task's execute arguments.
	 */
	final void runTask() {
		new WithdrawTask(this).execute(null, null, null);
	}
	
	@Override
	public void onBackPressed() {
		// Only the "more" page uses the two-press exit; guide and warning pages close at once.
		if (pageType.equals("more")) {
			synchronized (backPressLock) {
				if (!exitPending) {								// 조건에 따라 동작 선택
					ToastUtils.showToastRes(context, R.string.message_back_pressed);				// 첫번째 백버튼일 때: 백버튼을 더 누르라는 내용을 토스트 표시

					new MoreExitTimer(this, 2000, 1).start();	// 2초의 카운트다운 타이머가 돌아감
				} else {											// 두번째 누른 백버튼일 때
					((MainActivity) getParent()).exitApp();
				}
			}
		} else {
			finish();
		}
	}
	
	public void onCashClick(View v) {
		Intent intent = new Intent(context, PointOutActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears the WebView down after super.onDestroy and nulls the field, so this block is
		// skipped if reached again.
		if (webView != null) {
			webView.setFocusable(true);
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}

	public void onGiftClick(View v) {
		Intent intent = new Intent(context, WebviewActivity.class);
		// Example: with deviceId abc the URL ends in ?view=giftnL&version=31&deviceId=abc, passed
		// on as the "url" extra.
		String targetUrl = baseUrl + "?view=giftnL&version=31&deviceId=" + AppState.deviceId;
		intent.putExtra("url", targetUrl);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(logTag, "onResume");
	}


	static class WebAppInterface {

		final MoreActivity activity;
		Context context;

		public WebAppInterface(MoreActivity activity, Context context) {
			this.activity = activity;
			this.context = context;
		}

		/**
		 * Linear scan of installed packages that returns true at the first exact name match, and
		 * false when none match or the list is empty.
		 */
		@JavascriptInterface
		public boolean appCheck(String packageName) {
			PackageManager pm = activity.getPackageManager();
			List<PackageInfo> app_list = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
			boolean installed = false;
			int nCnt = 0;
			while (nCnt < app_list.size()) {
				PackageInfo pinfo = app_list.get(nCnt);       

				if (pinfo.packageName.equals(packageName))
				{   
					// 설치되어 있음.
					installed = true;
					break;
				}

				nCnt++;
			}
			return installed;
		}

		@JavascriptInterface
		public void appRun(String packageName) {
			PackageManager pm = context.getPackageManager();
			Intent i = pm.getLaunchIntentForPackage(packageName);
			if (i == null) {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			}
			activity.startActivity(i);
		}

		/**
		 * Launches the app when appCheck finds it installed, else opens its store page; appRun
		 * also falls back to the store when an installed app has no launcher.
		 */
		@JavascriptInterface
		public void application(String packageName) {
			if (appCheck(packageName)) {
				appRun(packageName);
			} else {
				Uri uri = Uri.parse("market://details?id=" + packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
	
		/**
		 * Starts MorePointFetchTask with this bridge rather than with the activity.
		 */
		@JavascriptInterface
		public void candyUpdate() {
			new MorePointFetchTask(this).execute(null, null, null);
		}

		/**
		 * Casts the context to Activity and finishes it; here that context is the MoreActivity
		 * given at construction.
		 */
		@JavascriptInterface
		public void close() {
			((Activity) context).finish();
		}

		/**
		 * Returns whole kilometres from the stored position to the target, rounded down, e.g.
		 * 2,750 m gives "2". It returns an empty string unless both stored coordinates are above
		 * zero, and a non-numeric argument makes parseDouble throw.
		 */
		@JavascriptInterface
		public String distance(String targetLat, String targetLong) {
			String distance = "";
			if (GeoPoint.latitude > 0 && GeoPoint.longitude > 0) {
				Location loc1 = new Location("network");
				Location loc2 = new Location("network");

				loc1.setLatitude(GeoPoint.latitude);
				loc1.setLongitude(GeoPoint.longitude);
				loc2.setLatitude(Double.parseDouble(targetLat));
				loc2.setLongitude(Double.parseDouble(targetLong));

				float distanceInMeters = loc1.distanceTo(loc2);

				distance = Integer.toString((int) Math.floor(distanceInMeters / 1000));
			}
			return distance;
		}

		/**
		 * Joins the stored coordinates with a pipe, e.g. "37.5|127.0", and returns them even when
		 * they are zero.
		 */
		@JavascriptInterface
		public String getLocation() {
			return GeoPoint.latitude + "|" + GeoPoint.longitude;
		}
	
		/**
		 * Sends an ACTION_SEND intent with one recipient, a subject and a body, leaving the choice
		 * of mail app to the system.
		 */
		@JavascriptInterface
		public void sendEmail(String emailAddr, String emailTitle, String emailContent) {
			String to[] = {emailAddr};

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");

			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);

			activity.startActivity(emailIntent);
		}

		/**
		 * Gives ShareHelper the page URL as the message, plus the image URL and the target
		 * package, then shares in one call.
		 */
		@JavascriptInterface
		public void socialShare(String targetUrl, String imageUrl, String packageName) {
			ShareHelper shareHelper = new ShareHelper(context);
			shareHelper.setMessage(targetUrl);
			shareHelper.setImagePath(imageUrl);
			shareHelper.setPackageName(packageName);
			shareHelper.share();
		}
		
		@JavascriptInterface
		public void toast(String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

	}
}
