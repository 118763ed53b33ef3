/*
 * Robolectric tests of the rich-ad library. Each test builds a device through
 * DravibexExample.device and a HostAd on it, loads an ad from the loopback server, and runs the
 * main looper until the listener logs the STARTED status. The events and bridge fields collect
 * listener callbacks and the name=value messages the contents send to the host through
 * notifyListener. Tests then act on the ad through NotifyHandler, touch events, shadow sensors and
 * the server's stored ads and reports. A test that needs a particular ad adds it to "dravibex.ads"
 * before loading.
 */
package kr.co.dravibex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.dravibex.DravibexExample.Events;
import kr.co.dravibex.DravibexExample.HostAd;
import loopback.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

/** The rich-ad library through the Adlib SDK and engine stand-ins and the ad server replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DravibexTest {
	/**
	 * JUnit creates a new test instance for each test, so this list, and the bridge list below,
	 * start empty in every test.
	 */
	private final Events events = new Events();
	private final List<String> bridge = new ArrayList<String>();

	/**
	 * Shorthand for a fresh device and ad.
	 */
	private HostAd show() throws Exception {
		return show(new HostAd(DravibexExample.device()));
	}

	/**
	 * Also called a second time on the same HostAd to load its next ad; the caller must clear
	 * events first, or the await would match the earlier STARTED.
	 */
	private HostAd show(HostAd ad) throws Exception {
		ad.setAdListener(events);
		// Records each message from the contents as name=value and returns 0.
		ad.notifyListener = (name, value) -> {
			bridge.add(name + "=" + value);
			return 0;
		};
		ad.load("TEST_KEY", AdType.INTERSTITIAL);
		// A step of 0 runs the looper's due tasks without moving its clock.
		DravibexExample.await(() -> events.list.contains("onChangeStatus STARTED"), 0);
		return ad;
	}

	@Test
	public void adLoadsPlaysAndClosesOnTheCloseButton() throws Exception {
		HostAd ad = show();
		// received lists what the host sent to the contents: a play action and a data request
		// naming ad 1 and its engine data file.
		assertTrue(ad.dravibexView.contentsView.received.containsAll(asList("action=play", "getData=adId=1&engineData=data.json")));
		// tapClose moves the clock 3.2 s so that the close button is drawn before the tap.
		DravibexExample.tapClose(ad);
		// The whole event sequence is checked in order, so an extra or reordered callback fails
		// the test.
		assertEquals(asList("onReceiveAd", "onChangeStatus STARTED", "onReceiveEvent CLOSED", "onChangeStatus TERMINATED"), events.list);
		// Closing releases the view.
		assertNull(ad.dravibexView);
	}

	@Test
	public void unsupportedProcessorFailsTheLoad() {
		HostAd ad = new HostAd(DravibexExample.device());
		// The ABI is switched after device() has set ARM, so the processor check at load time
		// fails.
		ShadowBuild.setSupportedAbis(new String[] { "x86_64" });
		ad.setAdListener(events);
		ad.load("TEST_KEY", AdType.INTERSTITIAL);
		// No await is needed here: the failure is already in the list when load returns.
		assertEquals(asList("onFailedToReceiveAd DRAVIBEX_NOT_SUPPORT_PROCESSOR"), events.list);
	}

	@Test
	public void engineInstallVerifiesFileSizesAndReinstallsAShortFile() throws Exception {
		Activity activity = DravibexExample.device();
		final List<DownloadResult> results = new ArrayList<DownloadResult>();
		// The result list serves as the download listener; the test waits for SUCCESS.
		new HostAd(activity).download("TEST_KEY", results::add);
		DravibexExample.await(() -> results.contains(DownloadResult.SUCCESS), 0);
		// Creates an older engine directory, which loading engine 1127 must delete, as asserted
		// below.
		File old = new File(activity.getFilesDir(), "tridadrra1126");
		old.mkdirs();
		EngineManager engine = EngineManager.getInstance();
		engine.loadEngine(activity, "1127");
		assertTrue(engine.verifyEngine(activity));
		assertFalse(old.exists());
		// Overwriting json.lua with an empty file makes its size wrong, so verification fails
		// until the engine is loaded again.
		new FileOutputStream(new File(activity.getFilesDir(), "tridadrra1127/json.lua")).close();
		assertFalse(engine.verifyEngine(activity));
		engine.loadEngine(activity, "1127");
		assertTrue(engine.verifyEngine(activity));
		// Removing this stored preference entry and building a new HostAd makes verification fail
		// even though the engine files are unchanged.
		activity.getSharedPreferences("dravibexPref", Context.MODE_PRIVATE).edit().remove("4.505").commit();
		new HostAd(activity);
		assertFalse(engine.verifyEngine(activity));
	}

	@Test
	public void bridgeMessagesReachTheListenersWithinTheTouchRegion() throws Exception {
		HostAd ad = show();
		assertTrue(bridge.containsAll(asList("play=ready", "play=getDataPath")));
		RegionContentsView contents = ad.dravibexView.contentsView;
		// Sets the touch region; with these values a touch at y=10 is dropped and one 10 px above
		// the bottom is forwarded as point=x,y.
		new NotifyHandler(ad.dravibexView).onNotify("layout", "0,0.5,1,0.5");
		contents.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		contents.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, contents.getHeight() - 10, 0));
		DravibexExample.await(() -> bridge.contains("point=10," + (contents.getHeight() - 10)), 0);
		assertFalse(bridge.contains("point=10,10"));
		// A close action from the contents produces the CLEARED event.
		new NotifyHandler(ad.dravibexView).onNotify("actn", "close");
		assertTrue(events.list.contains("onReceiveEvent CLEARED"));
	}

	@Test
	public void sensorsAndMicrophoneRunWhileTheContentsAskForThem() throws Exception {
		HostAd ad = show();
		SensorManager sensors = (SensorManager) ad.context.getSystemService(Context.SENSOR_SERVICE);
		// An orientation sensor is registered so that the gyro request has something to listen to.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		NotifyHandler contents = new NotifyHandler(ad.dravibexView);
		List<String> received = ad.dravibexView.contentsView.received;
		contents.onNotify("gyro", "on");
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 90, 45, 180 }).build());
		// The angles 90, 45 and 180 must arrive at the contents as 1.0, -0.5 and 0.25.
		assertTrue(received.contains("gyro=1.0,-0.5,0.25"));
		contents.onNotify("gyro", "off");
		// Turning gyro off must unregister every sensor listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		contents.onNotify("mic", "on");
		// With no sound recorded, the reported level is 0.0.
		DravibexExample.await(() -> received.contains("decibel=0.0"), 0);
		contents.onNotify("mic", "off");
		assertNull(ad.dravibexView.micMeter);
	}

	@Test
	public void reportsReachTheAdServer() throws Exception {
		// Cleared so that the count of five below includes only this test's reports.
		List<Object> stored = AppServer.start().store.list("dravibex.reports");
		stored.clear();
		HostAd ad = show();
		// The interactions are sent only after the ad reports its impression as ready.
		DravibexExample.await(() -> ad.impressionReady, 0);
		NotifyHandler contents = new NotifyHandler(ad.dravibexView);
		// Each message maps to one report: "07" becomes an interaction counted as idx07, then come
		// an expand, a URL click and a close.
		contents.onNotify("actn", "07");
		contents.onNotify("expend", "start");
		contents.onNotify("actn", "https://landing.example/");
		contents.onNotify("actn", "close");
		DravibexExample.await(() -> stored.size() == 5, 0);
		assertTrue(DravibexExample.reports().containsAll(asList("imp", "view", "expand", "click", "interaction")));
		// Both the interaction count and the idx07 count must be 1.
		assertTrue(stored.toString().contains("\"ircnt\":\"1\"") && stored.toString().contains("\"idx07\":\"1\""));
		// the next ad counts its own interactions: the threshold report and the counts come again
		events.list.clear();
		// events was cleared just before, so this await waits for the second ad's STARTED.
		show(ad);
		contents = new NotifyHandler(ad.dravibexView);
		contents.onNotify("actn", "07");
		contents.onNotify("actn", "close");
		// (?s) lets . cross line breaks, and {2} requires each count to appear twice, which shows
		// the second ad restarted its counts at 1.
		DravibexExample.await(() -> Arrays.toString(stored.toArray()).matches("(?s)(.*\"ircnt\":\"1\"){2}.*")
				&& Arrays.toString(stored.toArray()).matches("(?s)(.*\"idx07\":\"1\"){2}.*"), 0);
	}

	@Test
	public void answerWithoutPackageFailsTheLoadOnce() throws Exception {
		// This ad's answer has pak set to false, which should make the load fail.
		AppServer.start().store.list("dravibex.ads").add(new JSONObject().put("id", "2").put("type", 5).put("cg_time", 1)
				.put("cg_ircnt", 1).put("picky", "").put("rule", new JSONObject()).put("pak", false));
		HostAd ad = new HostAd(DravibexExample.device());
		ad.setAdListener(events);
		ad.load("TEST_KEY", AdType.BANNER);
		DravibexExample.await(() -> !events.list.isEmpty(), 0);
		// Checked right after the first event arrives, and it must be the only one at that moment.
		assertEquals(asList("onFailedToReceiveAd INTERNAL_ERROR"), events.list);
	}

	@Test
	@Config(qualifiers = "de")
	public void iconLayoutKeepsItsDecimalPointsUnderACommaLocale() throws Exception {
		// Ad type 100 loaded as FLOATING produces ICON screen layouts.
		AppServer.start().store.list("dravibex.ads").add(new JSONObject().put("id", "3").put("type", 100).put("cg_time", 1)
				.put("cg_ircnt", 1).put("picky", "adId=3").put("rule", new JSONObject()));
		HostAd ad = new HostAd(DravibexExample.device());
		ad.setAdListener(events);
		ad.load("TEST_KEY", AdType.FLOATING);
		DravibexExample.await(() -> events.list.contains("onChangeStatus STARTED"), 0);
		List<String> layouts = new ArrayList<String>();
		for (String m : ad.dravibexView.contentsView.received) if (m.startsWith("screenLayout=")) layouts.add(m);
		assertFalse(layouts.isEmpty());
		// Fields: ICON, a word, three integers, a decimal, the literal 1.3, then two decimals;
		// each failing message is reported as the assertion text.
		for (String m : layouts) assertTrue(m, m.matches("screenLayout=ICON,\\w+,\\d+,\\d+,\\d+\\.\\d+,1\\.3,\\d+\\.\\d+,\\d+\\.\\d+"));
	}
}
