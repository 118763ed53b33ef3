/*
 * Hosts engine-driven 3D contents with a button overlay above them. The expected order is
 * startEngine, then createViews once the loader is ready, then playContents. startEngine creates
 * the TriDLoader, createViews builds the container, overlay and contents views, and playContents
 * attaches them, starts the timeout and loads the app. After that, NotifyHandler reacts to
 * messages from the contents by marking readiness, starting playback and buttons through
 * PlayHandler, and running sensors. State is shared with those helpers through package fields, and
 * every outcome leaves through dispatchEvent to a single listener.
 */
package kr.co.dravibex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mocoplex.adlib.adrra.trid.OnNotifyListener;
import com.mocoplex.adlib.adrra.trid.TriDLoader;
import com.mocoplex.adlib.util.LogUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.dravibex.sensor.OrientationSensor;
import kr.co.dravibex.sensor.ValueListener;
import kr.co.dravibex.sensor.VoiceRecorder;

/**
 * Hosts the 3D contents view and the button overlay. onButtonClick codes are 0 close, 1 replay and 2
 * sound toggle; other codes are ignored.
 */
public class DravibexView extends LinearLayout implements ButtonListener {
	/**
	 * The only receiver of events. When it is null, dispatchEvent drops events, and release sets
	 * it to null.
	 */
	private AdEventListener dravibexListener;
	/**
	 * Passed to the TriDLoader so that loader state changes arrive on the main looper and become
	 * error events.
	 */
	private Handler engineHandler;
	/**
	 * Optional outside listener. NotifyHandler forwards every non-empty name/value pair to it
	 * before acting on the pair itself.
	 */
	OnNotifyListener notifyListener;
	TriDLoader engineLoader;
	RegionContentsView contentsView;
	ButtonOverlayView overlayView;
	RelativeLayout container;

	private String enginePath;
	private String appId;
	/**
	 * Set true by NotifyHandler on "tap" or "ready". ContentsTimeoutTask reads it to decide
	 * whether to force-close.
	 */
	boolean contentsReady = false;

	/**
	 * "ICON", "BANNER" and "VIRTUAL" each get their own screenLayout format, and any other value
	 * is sent as FULL.
	 */
	String screenType;
	String screenTag;

	/**
	 * Used as the Z order of both surfaces only when createViews builds them, so a change takes
	 * effect at the next createViews.
	 */
	private boolean contentsOnTop;

	boolean buttonVisible;
	boolean vibrateMode;
	/**
	 * soundMuted and vibrateMode come from the ringer mode. The contents are told sound is "off"
	 * when any one of mediaMuted, soundMuted or soundRemoved is set.
	 */
	boolean soundMuted;
	boolean soundRemoved;
	boolean mediaMuted;

	/**
	 * DISABLE hides every button, CLOSE_EXCEPT leaves out the close button, and CLOSE_ONLY leaves
	 * out replay and sound.
	 */
	CloseMode menuState;
	AdType contentsType;

	/**
	 * iconScale, offsetX and offsetY reach the contents only through the ICON layout string.
	 */
	private float iconScale;
	private float offsetX;
	private float offsetY;
	/**
	 * Second value of the latest four-part "layout" message, which is passed to layoutButtons.
	 */
	float layoutTop;
	/**
	 * Bound to the main looper. Message 100 starts play and message 200 shows the buttons.
	 */
	Handler playHandler;
	/**
	 * Returned to the contents on "getDataPath" with the engine data name appended.
	 */
	String dataParams;

	OrientationSensor gyroTracker;
	VoiceRecorder micMeter;
	private Timer contentsTimer;

	ValueListener sensorListener;
	Context context;


	/**
	 * Both handlers use the main looper, so their messages run on the UI thread whichever thread
	 * sends them.
	 */
	public DravibexView(Context context) {
		super(context);
		enginePath = "";
		appId = "";
		screenType = "FULL";
		screenTag = "";
		contentsOnTop = true;
		buttonVisible = false;
		vibrateMode = false;
		soundMuted = false;
		soundRemoved = false;
		mediaMuted = false;
		menuState = CloseMode.ALL;
		contentsType = AdType.INTERSTITIAL;
		offsetX = 0.3f;
		offsetY = 0.3f;
		iconScale = 1.5f;
		layoutTop = 0;
		dataParams = "";
		sensorListener = new SensorNotifyListener(this);
		this.context = context;
		playHandler = new PlayHandler(this, Looper.getMainLooper());
		engineHandler = new EngineStateHandler(this, Looper.getMainLooper());
	}

	/**
	 * Stops any running tracker first, so at most one tracker is live. NotifyHandler passes
	 * "ORIENTATION" for gyro and "ROTATION_VECTOR" for vr.
	 */
	final void startGyroTracker(String trackerType) {
		stopGyroTracker();
		gyroTracker = new OrientationSensor(context, trackerType, sensorListener);
		gyroTracker.start();
	}

	final void startMicMeter() {
		stopMicMeter();
		micMeter = new VoiceRecorder(context, sensorListener);
		micMeter.start();
	}

	/**
	 * Silent mode gives muted without vibrate, vibrate mode gives muted with vibrate, and normal
	 * mode gives unmuted. Any other ringer value leaves both flags unchanged. Music already
	 * playing then forces soundMuted true, even in normal mode.
	 */
	final void checkAudioState() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audio.getRingerMode();
		if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
			vibrateMode = false;
			soundMuted = true;
		}
		else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			vibrateMode = true;
			soundMuted = true;
		}
		else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			vibrateMode = false;
			soundMuted = false;
		}
		if(((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
			soundMuted = true;
		}
	}

	/**
	 * Close is shown for both interstitial types and HOME_SECTION. Replay and sound are shown only
	 * for the two interstitial types. For example, BANNER with ALL sets no button paths but still
	 * calls layoutButtons. DISABLE returns before layout and clears buttonVisible.
	 */
	final void applyButtons() {
		if (overlayView == null) return;

		if (menuState == CloseMode.DISABLE) {
			buttonVisible = false;
			return;
		}
		if(menuState != CloseMode.CLOSE_EXCEPT && (contentsType == AdType.INTERSTITIAL || contentsType == AdType.INTERSTITIAL_OLD || contentsType == AdType.HOME_SECTION)) {
			overlayView.setClosePath("adlib/dravibex_btn_close.png");
		}

		if(menuState != CloseMode.CLOSE_ONLY && (contentsType == AdType.INTERSTITIAL || contentsType == AdType.INTERSTITIAL_OLD)) {
			overlayView.setReplayPath("adlib/dravibex_btn_replay.png");
			updateSoundIcon();
		}
		overlayView.layoutButtons(layoutTop);
	}

	/**
	 * The icon gives vibrate priority over muted and ignores mediaMuted and soundRemoved, while
	 * the message to the contents counts all three. For example, mediaMuted true with soundMuted
	 * false shows the sound-on icon but sends "off".
	 */
	final void updateSoundIcon() {
		String assetPath;
		if(vibrateMode) {
			assetPath = "adlib/dravibex_vib_mode.png";
		}
		else if(soundMuted) {
			assetPath = "adlib/dravibex_sound_off.png";
		}
		else {
			assetPath = "adlib/dravibex_sound_on.png";
		}

		if(overlayView != null) {
			overlayView.setSoundPath(assetPath);
		}
		notifyContents("sound", (mediaMuted || soundMuted || soundRemoved) ? "off" : "on");
	}

	final void stopGyroTracker() {
		if (gyroTracker != null) {
			gyroTracker.stop();
			gyroTracker = null;
		}
	}

	final void stopMicMeter() {
		if (micMeter != null) {
			micMeter.stop();
			micMeter = null;
		}
	}

	public void pauseContents() {
		if (contentsView != null) {
			contentsView.onPause();
		}
	}

	@Override
	public final void onButtonClick(int button) {
		switch (button) {
		case 0:
			dispatchEvent(BridgeEvent.CLOSE_BUTTON);
			break;
		case 1:
			if (overlayView != null && playHandler != null) {
				buttonVisible = false;
				overlayView.clearButtons();
				if (playHandler.hasMessages(200)) {
					playHandler.removeMessages(200);
				}
				playHandler.sendEmptyMessageDelayed(200, 3200L);
			}
			notifyContents("Replay", "");
			notifyContents("sound", (mediaMuted || soundMuted || soundRemoved) ? "off" : "on");
			sendScreenLayout(screenType, screenTag);
			dispatchEvent(BridgeEvent.REPLAY);
			break;
		// The sound button clears vibrateMode so the icon follows the toggle. For example, in
		// vibrate mode (soundMuted true) a tap sets soundMuted false and shows sound-on.
		case 2:
			vibrateMode = false;
			soundMuted = !soundMuted;
			updateSoundIcon();
			if (overlayView != null) {
				overlayView.redraw();
			}
			break;
		}
	}

	/**
	 * The loader is created only once. Later calls only store filePath, which createViews
	 * overwrites from the loader. Without GL support no loader exists, so isReady is false and
	 * createViews force-closes.
	 */
	public final void startEngine(String engineVersion, String filePath) {
		enginePath = filePath;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo ci = am.getDeviceConfigurationInfo();
		// requires OpenGL ES 2.0 or later
		boolean supported = ci.reqGlEsVersion >= 131072;
		if (supported) {
			if ((context != null) && (engineLoader == null)) {
				engineLoader = new TriDLoader(context, engineVersion, engineHandler);
			}
		}
		else
			dispatchEvent(BridgeEvent.ERROR_UNSUPPORTED_OPENGL);
	}

	/**
	 * The adType label replaces screenType, which selects the screenLayout format.
	 */
	public void configure(AdType adType, String layoutTag, float sizeRate, float positionX, float positionY) {
		contentsType = adType;
		screenType = adType.getLabel();
		screenTag = layoutTag;
		iconScale = sizeRate;
		offsetX = positionX;
		offsetY = positionY;
	}

	/**
	 * Takes focus back if it was lost, so touch input reaches the contents, then forces a frame to
	 * be drawn.
	 */
	public void resumeContents() {
		if (contentsView != null) {
			contentsView.onResume();
			if (contentsView.isFocused()==false){
				contentsView.requestFocus();
			}
			contentsView.requestRender();
		}
		if (overlayView != null) {
			overlayView.redraw();
		}
	}

	/**
	 * Needs the contentsView built by createViews. A null or empty address force-closes, although
	 * the address is still stored.
	 */
	public final void playContents(String contentsAddress, String params) {
		appId = contentsAddress;
		dataParams = params;
		if ((contentsView == null) || (appId == null) || appId.equals("")) {
			dispatchEvent(BridgeEvent.FORCE_CLOSE_CONTENTS_ERROR);
		}
		else {
		    // Views are attached on the main thread. 4 s later the timer thread force-closes
		    // unless the contents reported tap or ready.
		    // The timer of an earlier call is cancelled, so its thread does not stay behind.
		    if (contentsTimer != null) contentsTimer.cancel();
		    contentsTimer = new Timer();
		    TimerTask task = new ContentsTimeoutTask(this);
		    Handler handler = new Handler(Looper.getMainLooper());
		    Runnable addViews = new AddViewsRunnable(this);
		    handler.post(addViews);
			contentsTimer.schedule(task, 4000L);
			// Visibility and goToApp run at once on the caller's thread, before the posted
			// AddViewsRunnable has attached anything.
			contentsView.setVisibility(View.VISIBLE);
			contentsView.goToApp(appId, null);
		}
	}

	public void release() {
		// Cancelling the timer keeps the timeout from firing after release. Clearing the listener
		// last makes any later event a no-op. The overlay, container and loader are left in place.
		if (contentsTimer != null) contentsTimer.cancel();
		if (contentsView != null) {
			contentsView.release();
			contentsView = null;
		}
		stopMicMeter();
		stopGyroTracker();
		dravibexListener = null;
	}

	/**
	 * Reads the current size, which is 0 before layout. For example, ICON with tag "a", size
	 * 720x1280, scale 1.5 and offsets 0.3 gives "ICON,a,720,1280,1.500000,1.3,0.300000,0.300000".
	 * Locale.US keeps the dot as the decimal separator.
	 */
	final void sendScreenLayout(String screenType, String screenTag) {
		this.screenType = screenType;
		this.screenTag = screenTag;
		int width = getWidth();
		int height = getHeight();
		String dataStr;
		if (screenType.equals("ICON")) {
			dataStr = String.format(Locale.US, "%s,%s,%d,%d,%f,1.3,%f,%f", new Object[] { 
					screenType, screenTag, Integer.valueOf(width), Integer.valueOf(height), Float.valueOf(iconScale), Float.valueOf(offsetX), Float.valueOf(offsetY) 
			});
		}
		else if (screenType.equals("BANNER")) {
			dataStr = String.format(Locale.US, "%s,%s,%d,%d", new Object[] { 
					screenType, screenTag, Integer.valueOf(width), Integer.valueOf(height) 
			});
		}
		else if (screenType.equals("VIRTUAL")) {
			dataStr = String.format(Locale.US, "%s,%s,%d,%d", new Object[] { 
					screenType, screenTag, Integer.valueOf(width), Integer.valueOf(height) 
			});
		}
		else {
			dataStr = String.format(Locale.US, "FULL,%d,%d", new Object[] { 
					Integer.valueOf(width), Integer.valueOf(height) 
			});
		}
		notifyContents("screenLayout", dataStr);
	}

    /**
     * Does nothing until createViews has built contentsView, and nothing after release.
     */
    public final void notifyContents(String eventName, String notifyData) {
		if (contentsView != null) {
			contentsView.notify(eventName, notifyData);
		}
	}

    public final boolean isReady() {
		return engineLoader != null ? engineLoader.ready() : false;
	}

	/**
	 * Replaces any earlier contents view and container, releasing the old contents view first. The
	 * new views are only built here, and LOADING_REQUEST announces them. A loader that is not
	 * ready yields FORCE_CLOSE_NO_ENGINE.
	 */
	public final void createViews() {
		OnNotifyListener notifyHandler = new NotifyHandler(this);
		if (engineLoader == null) {
			dispatchEvent(BridgeEvent.FORCE_CLOSE_CONTENTS_ERROR);
		}
		else {
			enginePath = engineLoader.getEnginePath();
		    try {
		    	if (engineLoader.ready()) {
		    		if (contentsView != null) {
		    			contentsView.release();
		    			contentsView = null;
		    		}
		    		if (container != null) {
		    			removeView(container);
		    			container.removeAllViews();
		    			container = null;
		    		}

		    		// All three views fill their parent. They are attached
		    		// later by AddViewsRunnable from playContents.
		    		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    		container = new RelativeLayout(context);
		    		container.setLayoutParams(pl);

		    		overlayView = new ButtonOverlayView(context, this);
		    		overlayView.setZOrderOnTop(contentsOnTop);
		    		overlayView.setLayoutParams(pl);

		    		contentsView = new RegionContentsView(context, notifyHandler, enginePath);
		    		contentsView.setFocusable(true);
		    		contentsView.setFocusableInTouchMode(true);
		    		contentsView.setZOrderOnTop(contentsOnTop);
		    		contentsView.setLayoutParams(pl);
		    		dispatchEvent(BridgeEvent.LOADING_REQUEST);
		    	}
		    	else {
					dispatchEvent(BridgeEvent.FORCE_CLOSE_NO_ENGINE);
		    	}
		    }
		    catch (Exception e) {
				dispatchEvent(BridgeEvent.FORCE_CLOSE_CONTENTS_ERROR);
				LogUtil.getInstance().a(getClass(), e);
		    }
		}
	}

	/**
	 * The overlay leaves the layout together with its container, so only its reference is cleared
	 * here. The final removeAllViews clears any other children.
	 */
	public final void removeViews() {
		if (contentsView != null) {
			contentsView.release();
			contentsView = null;
		}
		if (overlayView != null) {
			overlayView = null;
		}
		if (container != null) {
			removeView(container);
			container.removeAllViews();
			container = null;
		}
		removeAllViews();
	}

    public void setContentsViewTop(boolean onTop) {
		contentsOnTop = onTop;
	}

    public void setDravibexListener(AdEventListener listener) {
		dravibexListener = listener;
	}

    public void setDravibexMenuState(CloseMode menuState) {
		this.menuState = menuState;
	}

    public void setMediaMute(boolean muted) {
		mediaMuted = muted;
	}

    public void setNotifyListener(OnNotifyListener listener) {
		notifyListener = listener;
	}

    public void setRemoveSound(boolean removed) {
		soundRemoved = removed;
	}

	/**
	 * Called on the main thread, on the timer thread (ContentsTimeoutTask) and on playContents'
	 * calling thread, so the listener may run off the main thread.
	 */
	final void dispatchEvent(BridgeEvent event) {
		if (dravibexListener != null)
			dravibexListener.onTrigger(event);
	}
}
