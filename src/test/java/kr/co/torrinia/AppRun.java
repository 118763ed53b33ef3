package kr.co.torrinia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.TimeUnit;

import loopback.AppServer;
import loopback.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: runs the app as its start chain does, against the server replacement. A test
 * makes a user on the server, then {@link #start(String)} launches MainActivity on that device
 * (consent given, permissions granted) and lets setup and login run until the tabs are built.
 */
public final class AppRun {

	private AppRun() {
	}

	public static AppServer server() {
		return AppServer.start();
	}

	/** A member stored on the server, signed up from the given device. */
	public static Store.User user(String deviceId, String nickname, String sex, int birthYear, double lat, double lng) {
		Store.User u = server().store.newUser(deviceId);
		u.nickname = nickname;
		u.sex = sex;
		u.birthYear = birthYear;
		u.latitude = lat;
		u.longitude = lng;
		return u;
	}

	/** Grants what a user grants on first start and reports deviceId as this device's id. */
	public static void device(String deviceId) {
		server();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_ACCOUNTS);
		Shadows.shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
	}

	/** Launches the app on deviceId with consent given and runs it until the tabs are built. */
	public static MainActivity start(String deviceId) {
		device(deviceId);
		CommonUtil.saveAgreement(RuntimeEnvironment.getApplication(), true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		for (int i = 0; i < 100 && (main.tabHost == null || AppState.userId.isEmpty()); i++) {
			idle();
		}
		idle();
		return main;
	}

	/** The activity shown in the tab with the given tag. */
	public static Activity tab(MainActivity main, String tag) {
		main.tabHost.setCurrentTabByTag(tag);
		idle();
		return main.getLocalActivityManager().getActivity(tag);
	}

	/** Runs the main looper and gives background tasks a moment. */
	public static void idle() {
		ShadowLooper.idleMainLooper();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The next activity the given one started, built and resumed as the system would. */
	public static Activity next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
