package kr.co.dravibex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mocoplex.adlib.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import loopback.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Example of the rich-ad library kr.co.dravibex: a host activity loads a 3D interstitial from the
 * ad server replacement, through the Adlib SDK and 3D engine stand-ins, pauses and resumes it,
 * taps its close button and prints the events it receives and the reports the server got.
 * Run with: mvn -B -q test -Dtest=DravibexExample
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DravibexExample {

	/** The host's part: DravibexAd's load and lifecycle calls are protected. */
	static class HostAd extends DravibexAd {
		HostAd(Activity activity) {
			super(activity);
		}

		void load(String key, AdType type) {
			loadAd(key, type);
		}

		void download(String key, DownloadListener listener) {
			downloadEngine(key, listener);
		}

		void pause() {
			onPause();
		}

		void resume() {
			onResume();
		}
	}

	/** The host's listener: prints and keeps what it receives. */
	static class Events implements DravibexEventListener {
		final List<String> list = Collections.synchronizedList(new ArrayList<String>());

		void add(String event) {
			System.out.println("event: " + event);
			list.add(event);
		}

		public void onReceiveAd() {
			add("onReceiveAd");
		}

		public void onFailedToReceiveAd(AdError error) {
			add("onFailedToReceiveAd " + error);
		}

		public void onReceivedInteraction(String value) {
			add("onReceivedInteraction " + value);
		}

		public void onReceiveEvent(AdEvent event) {
			add("onReceiveEvent " + event);
		}

		public void onChangeStatus(PlayState state) {
			add("onChangeStatus " + state);
		}
	}

	/** A device the engine runs on (ARM, OpenGL ES 2.0, 1 GiB free) and a host activity. */
	static Activity device() {
		AppServer.start();
		ShadowBuild.setSupportedAbis(new String[] { "arm64-v8a" });
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		activity.setContentView(new FrameLayout(activity));
		return activity;
	}

	/** Runs the main looper (its clock moved stepMs a turn) until done holds. */
	static void await(BooleanSupplier done, long stepMs) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Taps the close button, drawn top right 3.2 s after the contents are ready. */
	static void tapClose(DravibexAd ad) {
		ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
		ButtonOverlayView overlay = ad.dravibexView.overlayView;
		float dp = overlay.getResources().getDisplayMetrics().density;
		float x = overlay.getWidth() - 20 * dp, y = 15 * dp;
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The kinds of the reports the ad server replacement recorded. */
	static List<String> reports() {
		List<String> kinds = new ArrayList<String>();
		for (Object report : AppServer.start().store.list("dravibex.reports").toArray()) kinds.add(((JSONObject) report).optString("kind"));
		return kinds;
	}

	@Test
	public void showAnAd() throws Exception {
		HostAd ad = new HostAd(device());
		final Events events = new Events();
		ad.setAdListener(events);
		ad.notifyListener = (name, value) -> {
			System.out.println("contents: " + name + " " + value);
			return 0;
		};
		ad.load("EXAMPLE_KEY", AdType.INTERSTITIAL);
		await(() -> events.list.contains("onChangeStatus STARTED"), 0);
		ad.pause();
		ad.resume();
		await(() -> reports().contains("view"), 50);
		tapClose(ad);
		await(() -> events.list.contains("onChangeStatus TERMINATED"), 0);
		for (Object report : AppServer.start().store.list("dravibex.reports")) System.out.println("report: " + report);
	}
}
