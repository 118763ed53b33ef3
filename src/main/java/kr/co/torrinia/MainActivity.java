/*
 * Main tabbed screen and the app's setup hub. onCreate stores the activity in the static context,
 * loads the block list and finishes on rooted or unsupported devices. When the layout has an ads
 * container it starts the ad SDKs. If Play Services are available it either registers for GCM or
 * resends the stored registration id. Interstitial ads rotate round-robin through adOrder via
 * nextAdPlatform. The Cauly callbacks fall back to the next platform and, when exitOnAdClose is
 * set and no ad will follow, move the task to the back and finish. onResume starts location
 * updates and message 0 on the unread-count handler; onPause removes both.
 */
package kr.co.torrinia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.igaworks.IgawCommon;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import com.skplanet.tad.AdInterstitial;
import com.tnkfactory.ad.TnkSession;

import java.util.ArrayList;

import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.consult.ConsultActivity;
import kr.co.torrinia.near.NearActivity;
import kr.co.torrinia.videochatrank.videochatrankActivity;

public class MainActivity extends SecureTabActivity implements CaulyInterstitialAdListener {

	static final String TAD_CLIENT_ID = "YOUR_TAD_CLIENT_ID";
	static final int TAD_SLOT_NO = 3;
	/**
	 * Static, so the ad objects built in initTad and initCauly are shared by every instance and
	 * outlive the activity.
	 */
	static AdInterstitial adInterstitial;
	static CaulyInterstitialAd caulyAd;

	/**
	 * Set outside this file; onNewIntent reads it and clears it.
	 */
	static boolean pendingChatTab = false;
	static boolean adLoading = false;
	static boolean tadShown = false;
	static boolean caulyEnabled = true;
	static boolean tadEnabled = true;
	static boolean manEnabled = true;
	/**
	 * Holds platform names matched as "tad", "cauly", "tnk" and "man". When it is empty,
	 * showInterstitial loads nothing.
	 */
	static ArrayList<String> adOrder = new ArrayList<String>();
	/**
	 * Only ever incremented; nextAdPlatform takes it modulo the list size.
	 */
	private static int adIndex = 0;
	/**
	 * When true, the next ad close, or a failure with no further ad to try, sends the task to the
	 * back and finishes the activity.
	 */
	static boolean exitOnAdClose = false;

	public static native String secret();

	public static native String token();

	public static native String initAction();

	static {
		System.loadLibrary("secret");
	}

	TabHost tabHost;
	GoogleCloudMessaging gcm;
	/**
	 * Copied from AppState once, when the instance is constructed.
	 */
	String baseUrl = AppState.baseUrl;
	public static Context context;
	String registId = "";


	// for ads
	private AdlibManager adlibManager;
	TextView unConfirmCountTv;

	private boolean busy = false;
	int resumeCount = 0;
	
	private boolean initialized = false;
	private boolean destroyed = false;
	
	String lastTabTag = "rchat";

	private View createTabIndicator(int iconId, int titleId) {
		return createTabIndicator(iconId, getString(titleId));
	}

	/**
	 * Inflates the shared tab_indicator layout with no parent and fills in its icon and title
	 * views.
	 */
	private View createTabIndicator(int iconId, String title) {
		View view = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_indicator, null);
		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		iv.setImageResource(iconId);

		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText(title);

		return view;
	}

	/**
	 * 앱 버전이 변경되거나, 새로 설치된 경우 등록id 재등록
	 */
	public static String getRegistId(Context context) {
		final SharedPreferences prefs = getPrefs(context);
		String registId = prefs.getString("registId", "");
		// Returns "" when nothing is stored, which onCreate takes as the cue to register again.
		if (registId.equals("") || registId == null) {
			return "";
		}

		// MIN_VALUE as the default means a missing version never matches the current one, so the
		// stored id is discarded.
		int registeredVersion = prefs.getInt("version", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);

		// Example: an id saved under version 30 gives 30 != 31, so "" is returned and onCreate
		// calls registerGcm.
		if (registeredVersion != currentVersion) {
			return "";
		}

		return registId;
	}

	/**
	 * Stores the id together with the current getAppVersion value so that getRegistId can later
	 * detect a version change; commit writes it synchronously.
	 */
	void saveRegistId(Context context, String registId) {
		final SharedPreferences prefs = getPrefs(context);
		int version = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registId", registId);
		editor.putInt("version", version);
		editor.commit();
	}

	/**
	 * Returns the fixed value 31 and ignores the context.
	 */
	public static int getAppVersion(Context context) {
		return 31;
	}

	/**
	 * Returns the name of the first account of type "com.google", or "" when there is none.
	 */
	public static String getGoogleAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccounts();
		for (Account account : accounts) {
			if (account.type.equals("com.google")) {
				return account.name;
			}
		}
		return "";
	}

	/**
	 * Private preferences file named after the class's simple name, "MainActivity", separate from
	 * the default preferences that GcmIntentService reads.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The flag is cleared whether or not this intent asks for the chatting tab. The 500 ms
		// delay posts the tab switch for after the new intent has been handled.
		if (pendingChatTab) {
			if (intent.hasExtra("tab") && intent.getExtras().getString("tab").equals("chatting")) {
				new Handler().postDelayed(new SelectChattingTabRunnable(this), 500);
			}
			pendingChatTab = false;
		}
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because FriendBlockList, the ad setup and the GCM calls below use this static
		// context.
		MainActivity.context = this;
		setContentView(R.layout.activity_main);

		FriendBlockList.init(context);

		AppState.pointView = (TextView) findViewById(R.id.pointTV);

		// Checked before any ad or GCM setup, so a finished activity initialises neither.
		if (CommonUtil.isRooted() || CommonUtil.isUnsupportedDevice()) {
			Toast.makeText(context, "루팅된 폰 혹은 지원하지 않는 기기입니다.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Ads are set up only when the layout has R.id.ads; otherwise adlibManager stays null,
		// which is why the lifecycle methods test it.
		if (findViewById(R.id.ads) != null) {
			// init ads
			LogUtils.debug("MainActivity", "init ads");
			adlibManager = new AdlibManager("YOUR_ADLIB_KEY");
			adlibManager.onCreate(this);
			startIgaw();
			initAdlib();
			initCauly();
			initTad();
            initTnk();
		}

		// On failure checkPlayServices has already shown a dialog or finished the activity, and
		// GCM registration is skipped.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			registId = getRegistId(context);
			Log.d("MainActivity", "registId : " + registId);
			if (registId.equals("") || registId == null) {
				registerGcm();
			} else {
				sendRegistId();
			}
		}
	}
	
	private void startIgaw() {
		IgawCommon.startApplication(this);
	}

	public void showInterstitial() {
		// Each call takes one turn of the rotation. A disabled platform or an unhandled name such
		// as "man" uses up its turn and loads nothing. Example: with order ["cauly","tad"], the
		// first call loads Cauly and the second loads TAD.
		if (!adLoading && adOrder.size() > 0) {
			String nextAd = nextAdPlatform();
			Log.d("MainActivity", "nextAd="+nextAd);
			if (nextAd.equals("tad") && tadEnabled) {
				try {
					// Exceptions from the TAD load are ignored, so nothing is shown on that turn.
					adInterstitial.loadAd();
				} catch (Exception e) {

				}
			} else if (nextAd.equals("cauly") && caulyEnabled) {
				LogUtils.debug("MainActivity", "loadCaulyInterstitial");
				// The static context is this activity, set in onCreate, so the cast holds.
				caulyAd.requestInterstitialAd((Activity) context);
			} else if (nextAd.equals("tnk")) {
				Log.d("MainActivity", "loadtnkinterstitial");
				// Tnk is prepared and asked to show in the same call, with no load callback
				// handled here.
				TnkSession.prepareInterstitialAd(this, TnkSession.CPC);
				TnkSession.showInterstitialAd(this);
            }
		} else {
			// Reached when a load is marked in progress or the order is empty; it only clears the
			// in-progress flag.
			adLoading = false;
		}
	}

	public void exitApp() {
		finish();
	}

	public void startLocationUpdates() {
		try {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Network provider updates every 30 s or 100 m, delivered to locationListener.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 100, locationListener);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// getLastKnownLocation can return null. The resulting exception is caught, and
			// GeoPoint keeps its previous values until the listener fires.
			GeoPoint.latitude = location.getLatitude();
			GeoPoint.longitude = location.getLongitude();
		} catch (Exception ex) {

		}
	}
	
	private LocationManager locationManager;
	
	/**
	 * Only onLocationChanged does anything; it overwrites the static GeoPoint coordinates read by
	 * other screens.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			GeoPoint.latitude = location.getLatitude();
			GeoPoint.longitude = location.getLongitude();
		}
	};

	public void selectFirstTab() {
		tabHost.setCurrentTab(0);
	}

	/**
	 * Maps Adlib platform names to the sub-view classes that render them and places banners in
	 * R.id.ads.
	 */
	protected void initAdlib(){
		AdlibConfig.getInstance().bindPlatform("CAULY","kr.co.torrinia.ads.SubAdlibAdViewCauly");
		AdlibConfig.getInstance().bindPlatform("TAD","kr.co.torrinia.ads.SubAdlibAdViewTAD");
		adlibManager.setAdlibKey("YOUR_ADLIB_KEY");
		adlibManager.setAdsContainer(R.id.ads);
	}

	private void initTad() {

		LogUtils.debug("MainActivity", "init TAD");

		// The static context is this activity, so the listener and the ad are tied to the instance
		// that ran onCreate.
		adInterstitial = new AdInterstitial((Activity) context);

		// 발급 받은 Client ID 를 설정 합니다.
		adInterstitial.setClientId(TAD_CLIENT_ID);

		// 광고지면번호 를 설정합니다.
		adInterstitial.setSlotNo(TAD_SLOT_NO);

		// 테스트 모드를 설정합니다. (테스트 시에만 사용하세요.)
		adInterstitial.setTestMode(false);

		// 광고 이용자가 광고를 클릭하지 않았을 때 광고 스스로 닫히지 않게 설정 합니다.
		adInterstitial.setAutoCloseWhenNoInteraction(false);
		// 광고 클릭 후 인터넷 브라우저나 마켓에 들어갔을 때 광고 스스로 닫히게 설정 합니다.
		adInterstitial.setAutoCloseAfterLeaveApplication(true);

		adInterstitial.setListener(new InterstitialAdListener(this));
	}

	private void initCauly() {
		LogUtils.debug("MainActivity", "Init Cauly");
		CaulyAdInfo adInfo = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE").build();
		caulyAd = new CaulyInterstitialAd();

		caulyAd.setAdInfo(adInfo);
		caulyAd.setInterstialAdListener(this);
	}
	
	/**
	 * Round-robin pick. Example: with 3 entries and adIndex 4 it returns entry 1 and leaves
	 * adIndex at 5. The list must be non-empty, because size 0 would divide by zero; callers check
	 * the size first.
	 */
	final String nextAdPlatform() {
		String result = adOrder.get(adIndex % adOrder.size()); 
		adIndex++;
		return result;
	}

	/**
	 * The order of the addTab calls fixes the child indices: 0 talk, 1 people, 2 consult, 3
	 * chatting, 4 more, 5 near, 6 videochatrank, 7 videoTalk, 8 rchat. The click listeners below
	 * are attached by index, so reordering the tabs changes which listener each one gets.
	 */
	final void initTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.getTabWidget().setDividerDrawable(null);

		final View talkTab = createTabIndicator(R.drawable.tab_btn_talk, R.string.menu_talk);
		TabHost.TabSpec tab1 = tabHost.newTabSpec("talk").setIndicator(talkTab);
		Intent intent = new Intent(context, TalkActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tab1.setContent(intent);
		tabHost.addTab(tab1);

		final View townTab = createTabIndicator(R.drawable.tab_btn_town, R.string.menu_town);
		TabHost.TabSpec tab2 = tabHost.newTabSpec("people").setIndicator(townTab);

		Intent intent2 = new Intent(context, PeopleActivity.class);
		tab2.setContent(intent2);
		tabHost.addTab(tab2);

		View consultTab = createTabIndicator(R.drawable.tab_consult_x, "컨설");
		TabHost.TabSpec tab4 = tabHost.newTabSpec("consult").setIndicator(consultTab);
		Intent intent3 = new Intent(this, ConsultActivity.class);
		intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tab4.setContent(intent3);
		tabHost.addTab(tab4);

		View chatTab = createTabIndicator(R.drawable.tab_btn_message, R.string.menu_message);
		// Kept as a field so the badge on the chatting tab can be updated after the tabs are
		// built.
		unConfirmCountTv = (TextView) chatTab.findViewById(R.id.unConfirmCntTv);
		TabHost.TabSpec tab3 = tabHost.newTabSpec("chatting").setIndicator(chatTab);

		Intent intent4 = new Intent(context, ChatListActivity.class);
		intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tab3.setContent(intent4);
		tabHost.addTab(tab3);		

		View moreTab = createTabIndicator(R.drawable.tab_btn_more, R.string.menu_more);
		TabHost.TabSpec tab5 = tabHost.newTabSpec("more").setIndicator(moreTab);

		Intent intent5 = new Intent(context, MoreActivity.class);
		intent5.putExtra("type", "more");
		intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tab5.setContent(intent5);
		tabHost.addTab(tab5);		

		TabHost.TabSpec tab6 = tabHost.newTabSpec("near").setIndicator(createTabIndicator(R.drawable.tab_btn_near, R.string.tabs_menu_near));
		tab6.setContent(new Intent(context, NearActivity.class));
		tabHost.addTab(tab6);

		TabHost.TabSpec tab7 = tabHost.newTabSpec("videochatrank").setIndicator(createTabIndicator(R.drawable.tab_btn_rank, R.string.tabs_menu_rank));
		tab7.setContent(new Intent(context, videochatrankActivity.class));
		tabHost.addTab(tab7);

		TabHost.TabSpec tab8 = tabHost.newTabSpec("videoTalk").setIndicator(createTabIndicator(R.drawable.tab_btn_video_talk, R.string.tabs_menu_video_talk));
		tab8.setContent(new Intent(context, FaceTalkActivity.class));
		tabHost.addTab(tab8);

		TabHost.TabSpec rchatTab = tabHost.newTabSpec("rchat").setIndicator(createTabIndicator(R.drawable.tab_btn_message, "랜덤채팅"));
		rchatTab.setContent(new Intent(context, kr.co.ralnorix.chat.ChatIntroActivity.class));
		tabHost.addTab(rchatTab);

		// Only the first tab's title is set to white here, matching the first tab being selected
		// below.
		TextView titleBox = (TextView) tabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.title);
		titleBox.setTextColor(Color.WHITE);
		tabHost.getTabWidget().getChildAt(1).setOnClickListener(new TabOneClickListener(this));
		tabHost.getTabWidget().getChildAt(2).setOnClickListener(new TabTwoClickListener(this));
		tabHost.getTabWidget().getChildAt(0).setOnClickListener(new TabZeroClickListener(this));
		tabHost.getTabWidget().getChildAt(3).setOnClickListener(new TabThreeClickListener(this));

		tabHost.setOnTabChangedListener(new TabChangeHandler(this));						

		tabHost.setCurrentTab(0);
		tabHost.getCurrentTabView().setBackgroundColor(getResources().getColor(R.color.primary_color));

		// Clears any in-progress ad flag so the next showInterstitial call can load.
		adLoading = false;

	}

	
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// 9000 is the request code for the result of the error dialog.
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
				
			} else {
				// Errors the user cannot recover from close the screen; both failure paths return
				// false.
				finish();
			}
			return false;
		}

		return true;
	}
	
	private void registerGcm () {
		new RegisterGcmTask(this).execute(null, null, null);
	}

	final void sendRegistId() {
		new SetupTask(this).execute(null, null, null);
	}

	final void checkPermissionAndStart() {
		// Without the permissions, this screen is replaced by PermissionActivity; otherwise login
		// runs in a background task.
		if (!CommonUtil.hasPermissions(context)) {
			startActivity(new Intent(context, PermissionActivity.class));
			finish();
		} else {
			new LoginTask(this).execute(null, null, null);
		}		
	}

	@Override
	protected void onDestroy() {
		if (adlibManager != null) {
			adlibManager.onDestroy(this);
		}
		
		super.onDestroy(); 
		
	}

	private void initTnk () {
		TnkSession.applicationStarted(context);
		
	}
	
	@Override
	protected void onPause() {
		try {
			// Removal errors, for example when location setup failed, are ignored so the rest of
			// onPause still runs.
			locationManager.removeUpdates(locationListener);			
		} catch (Exception ex) {
			
		}
		// Stops the message-0 cycle that onResume starts on the unread-count handler.
		handler.removeMessages(0);
		if (adlibManager != null) {
			adlibManager.onPause(this);			
		}
		super.onPause();
	}


	@SuppressLint("HandlerLeak")
	Handler handler = new UnreadCountHandler(this);

	@Override
	public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
		// Closing an ad has an effect only when an exit was requested; the flag is reset first so
		// that it fires once.
		if (exitOnAdClose) {
			exitOnAdClose = false;
			moveTaskToBack(true);
			finish();
		}
	}
	
	@Override
	public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
		LogUtils.debug("MainActivity", "onFailedToReceiveInterstitialAd " + ad + " " + errorCode + " " + errorMsg);

		if (adOrder.size() > 0) {
			String nextAd = nextAdPlatform();
			if (nextAd.equals("tad") && tadEnabled) {
				try {
					adInterstitial.loadAd();
				} catch (Exception ex) {
					if (MainActivity.exitOnAdClose) {
						exitOnAdClose = false;
						moveTaskToBack(true);
						finish();
					}

				}
			} else if (!nextAd.equals("man") || !manEnabled) {
				if (MainActivity.exitOnAdClose) {
					exitOnAdClose = false;
					moveTaskToBack(true);
					finish();
				}
			}
		} else {
			if (MainActivity.exitOnAdClose) {
				exitOnAdClose = false;
				moveTaskToBack(true);
				finish();
			}
		}				
	}

	@Override
	public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
	}

	@Override
	public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargableAd) {
		LogUtils.debug("MainActivity", "onReceiveInterstitialAd isChargableAd=" + isChargableAd);
		
		// Only a chargeable ad is shown; any other ad is cancelled and the rotation moves on.
		if (isChargableAd) {
			Log.d("MainActivity", "cauly");
			
			ad.show();
		} else {
			ad.cancel();
			if (adOrder.size() > 0) {
				String nextAd = nextAdPlatform();
				if (nextAd.equals("tad") && tadEnabled) {
					try {
						adInterstitial.loadAd();
					} catch (Exception ex) {
						if (exitOnAdClose) {
							exitOnAdClose = false;
							moveTaskToBack(true);
							finish();
						}
					}
				} else if (!nextAd.equals("man")) {
					if (exitOnAdClose) {
						exitOnAdClose = false;
						moveTaskToBack(true);
						finish();
					}
				}
			} else {
				if (exitOnAdClose) {
					exitOnAdClose = false;
					moveTaskToBack(true);
					finish();
				}
			}						
		}
	}

	@Override
	protected void onResume() {
		// Location updates and the unread-count messages restart on every resume, pairing with
		// their removal in onPause; resumeCount counts resumes since creation.
		startLocationUpdates();
		handler.sendEmptyMessage(0);
		if (adlibManager != null) {
			adlibManager.onResume(this);
		}
		resumeCount++;
		super.onResume();
	}

}
