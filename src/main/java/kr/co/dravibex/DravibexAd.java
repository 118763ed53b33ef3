/*
 * Drives one ad from request to teardown. loadAd checks the processor, the OS version and free
 * storage, then builds a ResultHandler and a fresh adlibAd through startAd, and parseAdResponse
 * fills the report URL templates, the action rule and the package path from the reply.
 * onReadyToShow creates or reuses the tagged DravibexView, configures it and posts the remove and
 * attach runnables to the main thread. The view's bridge events return through onTrigger, which
 * drives impression, duration and interaction reports, clicks, actions and closing. Content plays
 * only once adReceived and engineLoaded are both true, and reset or finishAd report pending
 * interactions, release the view and clear per-ad state.
 */
package kr.co.dravibex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mocoplex.adlib.AdError;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.a;
import com.mocoplex.adlib.adrra.trid.OnNotifyListener;
import com.mocoplex.adlib.platform.c;
import com.mocoplex.adlib.util.LogUtil;
import com.mocoplex.adlib.util.d;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.dravibex.exception.NoSpaceException;
import kr.co.dravibex.exception.UnsupportedOsException;
import kr.co.dravibex.exception.UnsupportedProcessorException;

import org.json.JSONObject;

/**
 * Ties the ad request, the load controller and the DravibexView engine together. Bridge events
 * arrive through onTrigger, and readiness arrives through onReadyToShow.
 */
public class DravibexAd implements AdEventListener, AdReadyListener
{
    protected Activity activity = null;
    protected AdType currentAdType = null;
    protected DravibexEventListener listener = null;
    /**
     * Default CLOSE_ONLY; setCloseButton and setDravibexMenuState change it, and onReadyToShow
     * pushes the current value to the view.
     */
    protected CloseMode menuState = CloseMode.CLOSE_ONLY;
    /**
     * Filled from "imp" by parseAdResponse and used on each PLAY_REQUEST; reset clears it.
     */
    private String impUrl = null;
    /**
     * Template for sendReport: {START}, {END} and either {IRCNT} or {DURATION} are replaced before
     * use. loadAd and reset clear it, and a null value makes sendReport return early.
     */
    private String viewUrl = null;
    /**
     * Template whose {IDX01} to {IDX10} placeholders finishAd fills from interactionCounts.
     */
    private String interactionUrl = null;
    /**
     * Used on each CONTENTS_EXPAND_START event; only a non-null "expand" value in the response
     * sets it.
     */
    private String expandUrl = null;
    /**
     * Passed with pakPath to playContents; reset restores the empty default.
     */
    private String picky = "";
    protected String pkgType = null;
    /**
     * Zeroed by sendReport and by LOADING_REQUEST.
     */
    int reportCount = 0;
    /**
     * Keeps 3 unless the response carries an integer "cg_time".
     */
    int cgTime = 3;
    /**
     * Created on the first PLAY_REQUEST and fired every 1000 ms after a 1000 ms delay. A non-null
     * task blocks a second timer, and stopDurationTimer clears both so that the next play can
     * start one.
     */
    private TimerTask durationTask = null;
    private Timer durationTimer = null;
    protected Context context = null;

    boolean ready = false;

    /**
     * Replaced by "cg_ircnt" when present. countInteraction reports only when the running total
     * equals this value exactly, so with the default 1 only the first interaction of an ad is
     * reported.
     */
    private int interactionThreshold = 1;
    /**
     * One slot per content index 01 to 10, with slot = index - 1; e.g. index "03" counts in slot
     * 2.
     */
    private int[] interactionCounts = new int[10];
    /**
     * Set once any slot is non-zero; finishAd reports only while it is true and clears it after a
     * report.
     */
    private boolean hasInteraction = false;

    /**
     * Maps keys such as "idx03" to objects holding action_no and action_value, read in the
     * CONTENTS_ACTION case. reset does not clear it, and a response without "rule" leaves the
     * earlier one in place.
     */
    private JSONObject rule = null;

    /**
     * Both use dateFormat, giving 14 digits: year, month, day, hour, minute, second. startTime is
     * stamped at the first PLAY_REQUEST and endTime at each sendReport.
     */
    private String startTime = null;
    private String endTime = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Created on the first startLoad and reused; its requesting flag keeps a second request from
     * starting while one is set.
     */
    protected DravibexLoadController loadController = null;
    protected AdEventListener triggerListener = null;
    protected OnNotifyListener notifyListener = null;

    /**
     * Created once in onReadyToShow and kept across ads. finishAd pauses and releases it but does
     * not null it. mediaMute, onPause, onResume, reloadAd and onTrigger do nothing while it is
     * null.
     */
    protected DravibexView dravibexView;

    /**
     * A new ResultHandler per loadAd. reset sets it to null, which also stops startAd from posting
     * its timeout.
     */
    protected Handler handler = null;
    /**
     * sendReport returns before building any URL while this is false.
     */
    protected boolean impressionReady = false;
    protected boolean clicked = false;

    /**
     * Wraps the caller's DownloadListener and is handed to the adlibAd constructor, so it must be
     * set before startAd runs; loadAd and forceClose null it.
     */
    protected DownloadListener engineListener;

    /**
     * At most one instance is held: startAd and reset call onDestroy on the old one before
     * dropping it.
     */
    a adlibAd;
    protected String adlibKey = null;

    protected FrameLayout frameLayout;

    boolean testMode = false;
    boolean preload = false;

    boolean useTransition = false;

    private boolean contentsViewTop = true;

    /**
     * Cleared by loadAd, set from the response's "pak_path" and passed to playContents.
     */
    protected String pakPath = "";

    /**
     * Stays "NONE" until onReadyToShow chooses a default from the ad type. reset does not restore
     * it, so the first chosen position carries over to later ads.
     */
    protected String dravibexPosition = "NONE";
    /**
     * These three values go to DravibexView.configure on every onReadyToShow.
     */
    protected float horizontalMargin = 0.3f;
    protected float verticalMargin = 0.3f;
    protected float dravibexScale = 1.5f;

    /**
     * When true, startAd calls onResume on the new adlibAd right after onCreate.
     */
    protected boolean resumed = false;

    protected boolean loading = false;
    /**
     * Set by LOADING_REQUEST; together with adReceived it gates showDravibexIfReady.
     */
    protected boolean engineLoaded = false;

    /**
     * Cleared by loadAd and notifyFailed, so a failure blocks playback until the flag is set
     * again.
     */
    protected boolean adReceived = false;
    /**
     * Set by LOADING_COMPLETE. forceClose sends FORCED_CLOSE and finishAd(true) sends TERMINATED
     * only while it is true, and finishAd(true) clears it after sending.
     */
    protected boolean closeRequested = false;

    /**
     * When false, onReadyToShow does not attach the view and showIfEnabled does not play.
     */
    protected boolean sendEnabled = true;

    /**
     * Copied to loadController.pakReady on each startLoad; reset clears it.
     */
    protected boolean autoPlay = false;

    protected boolean removeSound = false;

    public DravibexAd(Context context)
    {
        attachContext(context);
    }

    public DravibexAd(Context context, FrameLayout layout)
    {
        attachContext(context);
        frameLayout = layout;
    }

    /**
     * A non-Activity context fails the cast and leaves activity null. showOnUiThread then skips
     * RemoveViewRunnable.
     */
    private void attachContext(Context context)
    {
        this.context = context;

        // Runs before the cast, so engine support is initialised for any Context, Activity or not.
        DravibexSettings.getInstance().initEngineSupport(context);
        try
        {
            // A non-Activity context throws ClassCastException here, which is caught below.
            activity = (Activity)context;
        }
        catch(Exception e)
        {
            activity = null;
            LogUtil.getInstance().a(getClass(), e);
        }
    }

    /**
     * Replaces any previous adlibAd with a fresh one for key. The timeout runnable fires 1500 ms
     * later and is posted only when handler is set. new Handler() binds to the calling thread's
     * Looper, so this must run on a thread that has one. Test mode and preload are applied before
     * onCreate, and onResume follows only when resumed is true.
     */
    private void startAd(String key)
    {
        if(adlibAd !=null) {
            adlibAd.onDestroy(context);
            adlibAd =null;
        }
        loading = false;
        if(handler!=null) {
            new Handler().postDelayed(new TimeoutRunnable(this), 1500);
        }
        adlibAd = new a(key, handler, engineListener);
        adlibAd.setAdlibTestMode(testMode);
        adlibAd.a(preload);
        adlibAd.onCreate(context);
        if(resumed)
            adlibAd.onResume(context);
    }

    /**
     * Drops the event when no listener is set, as notifyStatus does for status changes.
     */
    private void notifyEvent(AdEvent event) {
        if (this.listener != null) {
            this.listener.onReceiveEvent(event);
        }
    }

    private void notifyStatus(PlayState status) {
        if (this.listener != null) {
            this.listener.onChangeStatus(status);
        }
    }

    /**
     * Maps the current ad type to a cpcType code, e.g. FLOATING gives 100, BANNER 5 and INTRO or
     * LOADING both 7, then passes url, adlibKey and that code to c.a().a. A null or unmapped type
     * leaves the code at 0, and then nothing happens: no CLICKED event, and clicked stays
     * unchanged.
     */
    private void sendClick(String url)
    {
        int cpcType = 0;
        if(currentAdType == AdType.FLOATING) {
            cpcType = 100;
        }
        else if(currentAdType == AdType.BANNER) {
            cpcType = 5;
        }
        else if(currentAdType == AdType.INTERSTITIAL) {
            cpcType = 6;
        }
        else if(currentAdType == AdType.INTRO || currentAdType == AdType.LOADING) {
            cpcType = 7;
        }
        else if(currentAdType == AdType.HOME_SECTION) {
            cpcType = 8;
        }
        else if(currentAdType == AdType.VIRTUAL) {
            cpcType = 9;
        }
        else if(currentAdType == AdType.INTERSTITIAL_OLD) {
            cpcType = 2;
        }
        if(cpcType!=0)
        {
            clicked = true;
            notifyEvent(AdEvent.CLICKED);
            c.a().a(context, url, adlibKey, 4, cpcType, 3);
        }
    }


    /**
     * indexNo is the two-digit content index from a CONTENTS_ACTION event. "00", values above "10"
     * or non-digit text throw inside the try, so they are logged and nothing is counted.
     */
    private void countInteraction(String indexNo)
    {
        try
        {
            int totalCount = 0;

            int index = Integer.parseInt(indexNo);
            interactionCounts[index - 1] ++;

            // Sums all ten slots, so the threshold applies to the ad's total, not to one index.
            for(int i = 0; i<interactionCounts.length; i++)
            {
                totalCount += interactionCounts[i];
            }

            if(totalCount>0)
            {
                hasInteraction = true;
            }

            LogUtil.getInstance().b(getClass(),"interactionCnt >> " + totalCount + ", chkInteractionCnt >>"+interactionThreshold);
            // Equality, not >=, so the interaction report goes out once, as the total reaches the
            // threshold; e.g. threshold 3 reports on the third interaction and not on the fourth.
            // A threshold of 0 or below never matches, since the total is at least 1 here.
            if(totalCount == interactionThreshold)
            {
                sendReport(0, totalCount);
            }
        }
        catch(Exception e)
        {
            LogUtil.getInstance().a(getClass(), e);
        }
    }

    /**
     * Plays only when both the response and the engine are ready; LOADING_REQUEST calls this right
     * after setting engineLoaded. Without a view it fails with INTERNAL_ERROR, which also clears
     * adReceived.
     */
    private void showDravibexIfReady()
    {
        if(adReceived && engineLoaded)
        {
            if(dravibexView!=null) {
                dravibexView.playContents(pakPath, picky);
            }
            else
            {
                notifyFailed(AdError.INTERNAL_ERROR);
            }
        }
    }

    /**
     * cancel stops future runs and purge drops the cancelled task from the queue. Nulling both
     * lets the next PLAY_REQUEST create a new timer. Does nothing when no timer exists.
     */
    private void stopDurationTimer()
    {
        try
        {
            if (durationTimer != null)
            {
                durationTimer.cancel();
                durationTimer.purge();
                durationTimer = null;
            }
            if (durationTask != null)
            {
                durationTask = null;
            }
        }
        catch (Exception e)
        {
            LogUtil.getInstance().a(getClass(), e);
        }
    }

    /**
     * Returns "0" for success. "1" means no engine path, "3" means the view is not ready, and "5"
     * means a parse error, such as a missing "ad", "imp" or "pak_path". On any non-"0" result
     * DravibexLoadController.onResponse reports the failure and then force-closes the ad.
     */
    public final String parseAdResponse(Object jsonObject)
    {
        String parseResult = "0";

        try
        {
            // A non-JSONObject argument throws ClassCastException here, and the result becomes
            // "5".
            JSONObject adItem = (JSONObject)jsonObject;
            // "ad" and, below, "imp" are required: getJSONObject and getString throw when the key
            // is missing, which ends in "5".
            JSONObject ad = adItem.getJSONObject("ad");

            // Optional keys: when absent or not an integer, the earlier value is kept.
            try {
                cgTime = ad.getInt("cg_time");
            } catch (Exception e) {
            }

            // 인터렉션 체크 임계치 설젇
            try {
                interactionThreshold = ad.getInt("cg_ircnt");
            } catch (Exception e) {
            }

            // Ad 관련 response 파싱
            impUrl = ad.getString("imp");

            try {
                rule = ad.getJSONObject("rule");
            } catch (Exception e) {
            }

            try {
                viewUrl = ad.getString("view");

            } catch (Exception e) {
            }

            try {
                interactionUrl = ad.getString("interaction");
            } catch (Exception e) {
            }

            // isNull is true for both a missing key and a JSON null, so only a present, non-null
            // value overwrites the field; otherwise the earlier value stays.
            if(!ad.isNull("expand"))
            {
                expandUrl = ad.getString("expand");
            }

            if(!ad.isNull("pkg_type")) {
                pkgType = ad.getString("pkg_type");
            }

            if(!ad.isNull("picky")) {
                picky = ad.getString("picky");
            }

            //pkg 관련 response 파싱
            if(!adItem.isNull("pak_path")) {
                pakPath = adItem.getString("pak_path");
            }

            // When this value is null, the result is "1" regardless of pak_path.
            String engPath = AdlibConfig.getInstance().a();

            LogUtil.getInstance().b(getClass(), "i ver >>> 1127");
            LogUtil.getInstance().b(getClass(), "i path >>> " + engPath);
            // This getString throws when "pak_path" is absent, so such a response ends as "5" even
            // though pakPath itself was guarded above.
            LogUtil.getInstance().b(getClass(), "i pakpath >>> " + adItem.getString("pak_path"));

            if(engPath!=null && adItem.getString("pak_path")!=null) {
                // "0" also needs an existing view whose isReady is true; a view not yet created
                // gives "3".
                if(dravibexView!=null && dravibexView.isReady()) {
                    parseResult = "0";
                } else
                    parseResult = "3";
            } else
                parseResult = "1";
        }
        catch (Exception e)
        {
            parseResult = "5";
            LogUtil.getInstance().a(getClass(), e);
        }

        return parseResult;
    }

    /**
     * Order matters. FORCED_CLOSE goes out while the listener is still set, then reset runs
     * finishAd(true), which can also send TERMINATED, before reset clears the listener;
     * engineListener is dropped last.
     */
    protected final void forceClose()
    {
        if(closeRequested) {
            notifyEvent(AdEvent.FORCED_CLOSE);
        }
        reset();
        engineListener = null;
    }

    /**
     * reportType 0 fills {IRCNT} and 1 fills {DURATION} with count; other types fill only the time
     * placeholders. replace leaves any placeholder it does not fill, so a null startTime keeps
     * {START} literally in the URL.
     */
    protected final void sendReport(int reportType, int count)
    {
        reportCount = 0;
        try
        {
            // This early return and the one for a null viewUrl exit before stopDurationTimer, so
            // the duration timer keeps running in those cases.
            if(!impressionReady) {
                LogUtil.getInstance().e(getClass(), "Failed to send 3D Ad impression.");
                return;
            }
            {
                if(viewUrl == null) return;

                    endTime = dateFormat.format(new Date());

                    String reportUrl = viewUrl;

                    if(startTime!=null) {
                        reportUrl = reportUrl.replace("{START}", startTime);
                    }
                    if(endTime!=null) {
                        reportUrl = reportUrl.replace("{END}", endTime);
                    }
                    switch (reportType) {
                        case 0: {
                            reportUrl = reportUrl.replace("{IRCNT}", count + "");
                            break;
                        }
                        case 1: {
                            reportUrl = reportUrl.replace("{DURATION}", count + "");
                            break;
                        }
                    }
            if(reportUrl == null) return;

            LogUtil.getInstance().b(getClass(), "[GI] sendReport [" + reportType + "] : " + reportUrl);
            d reportSender = new d();
            reportSender.a(reportUrl, null, d.a.GET);
        }
        }
        catch (Exception e)
        {
            LogUtil.getInstance().a(getClass(), e);
        }
        // Every report that reaches this point stops the duration timer, including the interaction
        // report from countInteraction.
        stopDurationTimer();
    }

    /**
     * Clearing adReceived keeps showDravibexIfReady from playing after a failure.
     */
    protected final void notifyFailed(AdError error) {
        adReceived = false;
        if (this.listener != null) {
            this.listener.onFailedToReceiveAd(error);
        }
    }
    /**
     * Counts 1 to 9 fill {IDX01} to {IDX09}, and count 10 fills {IDX10}. The counts are zeroed
     * once reported, so the next ad starts from 0.
     */
    protected final void finishAd(boolean clean)
    {
        if(hasInteraction)
        {
            String reportUrl = interactionUrl;

            // without an interaction URL the counts are kept for a later report
            if(reportUrl!=null) {
                try
                {
                    for (int i = 0; i < interactionCounts.length; i++) {
                        if (i < 9) {
                            reportUrl = reportUrl.replace("{IDX0" + (i + 1) + "}", interactionCounts[i] + "");
                        } else {
                            reportUrl = reportUrl.replace("{IDX" + (i + 1) + "}", interactionCounts[i] + "");
                        }
                    }

                    LogUtil.getInstance().b(getClass(), "[GI] sendReport [transInteractionURL] : " + reportUrl);
                    d reportSender = new d();
                    reportSender.a(reportUrl, null, d.a.GET);
                }
                catch (Exception e)
                {
                    LogUtil.getInstance().a(getClass(), e);
                }
                hasInteraction = false;
                java.util.Arrays.fill(interactionCounts, 0);
            }
        }

        // The view object is kept, so a later onReadyToShow reuses it and calls startEngine on it
        // again.
        if(dravibexView!=null) {
            dravibexView.pauseContents();
            dravibexView.release();
        }
        try {
            // ReleaseRunnable is posted to the main looper, whichever thread calls finishAd.
            new Handler(Looper.getMainLooper()).post(new ReleaseRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // loadAd passes clean as true only for VIRTUAL ads, so replacing other ad types skips
        // TERMINATED and keeps closeRequested.
        if(clean && closeRequested) {
            notifyStatus(PlayState.TERMINATED);
            closeRequested = false;
        }
    }

    /**
     * finishAd(true) runs first, while listener is still set, so pending interaction reports and
     * TERMINATED go out before the listeners are cleared. Afterwards a new ad needs setAdListener
     * again. rule, dravibexPosition, menuState and dravibexView survive the reset.
     */
    protected final void reset()
    {
        finishAd(true);
        if(adlibAd != null)
        {
            adlibAd.onDestroy(context);
            adlibAd = null;
        }
        autoPlay = false;
        adlibKey = "";
        currentAdType = null;
        impUrl = null;
        viewUrl = null;
        interactionUrl = null;
        expandUrl = null;
        picky = "";
        listener = null;
        triggerListener = null;
        notifyListener = null;
        handler = null;
        stopDurationTimer();
    }

    /**
     * runOnUiThread runs RemoveViewRunnable at once when already on the UI thread and queues it
     * otherwise, while AttachViewRunnable is always queued on the main looper, so removal comes
     * before attachment in both cases.
     */
    protected final void showOnUiThread()
    {
        if (activity != null)
        {
            activity.runOnUiThread(new RemoveViewRunnable(this));
        }
        new Handler(Looper.getMainLooper()).post(new AttachViewRunnable(this));
    }
    /**
     * Needs currentAdType, which loadAd sets. While loadController.requesting is true, a second
     * call changes only pakReady. useTransition decides whether request gets true or false.
     */
    protected final void startLoad()
    {
        if(currentAdType == null)
            notifyFailed(AdError.DRAVIBEX_NO_TYPE);
        else {
            if (loadController == null)
                loadController = new DravibexLoadController(context, this, this);
            loadController.pakReady = autoPlay;
            if (!useTransition) {
                if (!loadController.requesting) {
                    loadController.requesting = true;
                    loadController.adType = currentAdType;
                    loadController.request(false);
                }
            }
            else {
                if (!loadController.requesting) {
                    loadController.requesting = true;
                    loadController.adType = currentAdType;
                    loadController.request(true);
                }
            }
        }
    }

    /**
     * The wrapper must exist before startAd, which hands engineListener to the new adlibAd.
     */
    protected void downloadEngine(String key, DownloadListener listener)
    {
        this.engineListener = new DownloadListenerWrapper(this, listener);
        startAd(key);
    }

    /**
     * sendEnabled gates playback here, as it gates attachment in onReadyToShow.
     */
    protected final void showIfEnabled()
    {
        if(sendEnabled)
            showDravibexIfReady();
    }

    /**
     * Removes only the first direct child of the content view tagged "DravibexView", the tag set in
     * onReadyToShow. A non-String tag throws and is logged.
     */
    protected final void removeDravibexView() {
        if (activity != null) {
            try {
                ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
                if (parent != null)
                {
                    View childView = null;
                    for (int i = 0; i < parent.getChildCount(); i++)
                    {
                        childView = parent.getChildAt(i);
                        if ((childView != null) && childView.getTag() != null)
                        {
                            if (((String) childView.getTag()).equals("DravibexView"))
                            {
                                parent.removeView(childView);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.getInstance().b(getClass(), e);
            }
        }
    }

    /**
     * When dravibexPosition is still "NONE", currentAdType must be non-null, because a switch on a
     * null enum throws. Types not listed keep "NONE".
     */
    @Override
    public final void onReadyToShow()
    {
        // A null value fails with DRAVIBEX_NO_ENGINE and leaves the view untouched.
        String engPath = AdlibConfig.getInstance().a();

        if(engPath == null)
            notifyFailed(AdError.DRAVIBEX_NO_ENGINE);
        else {

            if(dravibexPosition.equals("NONE"))
            {
                // e.g. FLOATING becomes "LEFT", BANNER "BOTTOM" and VIRTUAL the code of
                // AdPosition.DEFAULT.
                switch (currentAdType)
                {
                    case FLOATING: {
                        dravibexPosition = Side.LEFT.name();
                        break;
                    }
                    case BANNER: {
                        dravibexPosition = "BOTTOM";
                        break;
                    }
                    case VIRTUAL: {
                        dravibexPosition = AdPosition.DEFAULT.getCode();
                        break;
                    }
                }
            }

            // Set up only on first use. The tag lets removeDravibexView find the view.
            // notifyListener is copied now, so a later change to that field does not reach an
            // existing view.
            if (dravibexView == null) {
                dravibexView = new DravibexView(context);
                dravibexView.setTag("DravibexView");
                dravibexView.setDravibexListener(this);
                dravibexView.setNotifyListener(this.notifyListener);
            }
            // The engine is started and the view reconfigured on every call, with the current menu
            // state, type, position, scale and margins.
            dravibexView.startEngine("1127", engPath);
            dravibexView.setDravibexMenuState(menuState);
            dravibexView.setContentsViewTop(contentsViewTop);
            dravibexView.configure(currentAdType, dravibexPosition, dravibexScale, horizontalMargin, verticalMargin);
            dravibexView.setRemoveSound(removeSound);

            // Attachment needs the view ready right after startEngine and sending enabled;
            // otherwise the view is configured but not shown.
            if (this.dravibexView.isReady() && this.sendEnabled) {
                showOnUiThread();
            }
        }
    }

    public String getAdlibKey()
    {
        return adlibKey;
    }

    /**
     * A null context makes this a no-op. The previous ad is finished first, then processor, OS and
     * storage are checked in that order. Each failure reports its own error and returns before any
     * per-ad state changes.
     */
    protected void loadAd(String adlibKey, AdType type)
    {
        if(context != null)
        {
            this.engineListener = null;
            this.finishAd(type==AdType.VIRTUAL);

            try {
                DravibexSettings.getInstance().checkProcessor();
                DravibexSettings.getInstance().checkOsVersion();
                long availableSize = 0;
                // Below API 18 the legacy storage query is used.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                    availableSize = DravibexSettings.getInstance().getAvailableStorageSizeLegacy();
                else
                    availableSize = DravibexSettings.getInstance().getAvailableStorageSize();

                // The limit works out to 104,857,600; any smaller reading fails with
                // DRAVIBEX_NO_DISK_SPACE.
                if (availableSize < 100*1024*1024) {
                    throw new NoSpaceException("No space left on device");
                }
            }
            catch (UnsupportedProcessorException e)
            {
                notifyFailed(AdError.DRAVIBEX_NOT_SUPPORT_PROCESSOR);
                e.printStackTrace();
                return;
            }
            catch (NoSpaceException e)
            {
                notifyFailed(AdError.DRAVIBEX_NO_DISK_SPACE);
                e.printStackTrace();
                return;
            }
            catch (UnsupportedOsException e)
            {
                notifyFailed(AdError.DRAVIBEX_NOT_SUPPORT_OS_VERSION);
                e.printStackTrace();
                return;
            }
            adReceived = false;
            this.pakPath = "";

            this.adlibKey = adlibKey;
            this.currentAdType = type;
            this.viewUrl = null;

            if(handler!=null)
            {
                handler = null;
            }

            // Each load gets a fresh ResultHandler, which startAd passes to the new adlibAd.
            this.handler = new ResultHandler(this);
            startAd(adlibKey);
        }
    }

    /**
     * Like onPause and onResume below, does nothing until onReadyToShow has created the view.
     */
    protected void mediaMute(boolean mute)
    {
        if(dravibexView!=null)
            dravibexView.setMediaMute(mute);
    }

    protected void onPause() {
        if(dravibexView != null)
            dravibexView.pauseContents();
    }

    protected void onResume() {
        if(dravibexView != null)
            dravibexView.resumeContents();
    }

    @Override
    public void onTrigger(BridgeEvent event)
    {
        LogUtil.getInstance().b(getClass(), "[GI] onTrigger message : " + event.getValue() + ", result : " + event.getCode());
        // Events are ignored entirely, including for triggerListener, until a DravibexView exists.
        if (dravibexView != null)
        {
            // triggerListener sees every event before this class handles it, even events that then
            // reset the ad.
            if(triggerListener!=null)
                triggerListener.onTrigger(event);
            switch(event)
            {
                case LOADING_REQUEST: {
                    // Half of the showDravibexIfReady condition; the other half is adReceived.
                    engineLoaded =true;
                    showDravibexIfReady();
                    reportCount = 0;
                    break;
                }
                // Marks the ad as closable: from here on, forceClose and finishAd(true) send their
                // close notices.
                case LOADING_COMPLETE: {
                    closeRequested =true;
                    break;
                }
                case PLAY_REQUEST: {
                    try {
                        // A null impUrl skips the impression, but STARTED is still sent.
                        if (impUrl != null) {
                            d reportSender = new d(new ImpressionHandler(this));
                            reportSender.a(impUrl, null, d.a.GET);
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance().a(getClass(), e);
                    }
                    notifyStatus(PlayState.STARTED);

                    // Only the first PLAY_REQUEST of a run starts the timer and stamps startTime;
                    // repeats keep the original start.
                    if (durationTask == null) {
                            durationTask = new DurationTimerTask(this);
                            durationTimer = new Timer();
                            durationTimer.schedule(durationTask, 1000, 1000);
                            startTime = dateFormat.format(new Date());
                    }
                    break;
                }
                case PLAY_COMPLETE: {
                    notifyStatus(PlayState.FINISHED);
                    break;
                }
                case FORCE_CLOSE_NO_ENGINE:
                // The failure reaches the listener before forceClose, whose reset clears it.
                case FORCE_CLOSE_ENGINE_ERROR: {
                    notifyFailed(AdError.DRAVIBEX_NO_ENGINE);
                    forceClose();
                    break;
                }
                case FORCE_CLOSE_CONTENTS_ERROR: {
                    notifyFailed(AdError.INTERNAL_ERROR);
                    forceClose();
                    break;
                }
                case CONTENTS_ACTION: {
                    String actionValue = null;
                    String indexNo = event.getValue();
                    String actionNo = null;

                    // Values of length 2 are rule indexes, longer values are click URLs, and a
                    // one-character value does nothing.
                    if( (indexNo != null) && (indexNo.equals("") == false))
                    {
                        if(indexNo.length() == 2)
                        {
                            try {
                                // When there is no rule, or no matching entry, the error is logged
                                // and actionNo stays null, so no action runs.
                                JSONObject ruleItem = rule.getJSONObject("idx" + indexNo);
                                actionNo = ruleItem.getString("action_no");
                                actionValue = ruleItem.getString("action_value");
                            }
                            catch(Exception ex){
                                LogUtil.getInstance().a(getClass(), ex);
                            }

                            LogUtil.getInstance().b(getClass(), "[GI] performAction indexNo : " + indexNo + ", advrts_actn_cd : " + actionNo + ", actn_val : " + actionValue);

                            if(actionNo != null)
                            {
                                // Action codes: 01 clears and resets, 03 dials action_value, 05
                                // passes it to sendClick, 07 counts an interaction, 11 counts and
                                // forwards action_value; 02, 04 and 06 do nothing.
                                if(actionNo.equals("01"))
                                {//닫기
                                    notifyEvent(AdEvent.CLEARED);
                                    reset();
                                }
                                else if(actionNo.equals("02"))
                                {
                                }
                                else if(actionNo.equals("03"))
                                {//전화
                                    if(actionValue.equals("") == false)
                                    {
                                        // The tel: URI opens the dialer without placing a call.
                                        // FLAG_ACTIVITY_NEW_TASK is needed because context may not
                                        // be an Activity.
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + actionValue));
                                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(callIntent);
                                    }

                                }
                                else if(actionNo.equals("04"))
                                {

                                }
                                else if(actionNo.equals("05"))
                                {
                                    if(actionValue.equals("") == false)
                                    {
                                        sendClick(actionValue);
                                    }
                                }
                                else if(actionNo.equals("06"))
                                {

                                }
                                else if(actionNo.equals("07"))
                                {
                                    countInteraction(indexNo);
                                }
                                else if(actionNo.equals("11"))
                                {
                                    countInteraction(indexNo);
                                    if(this.listener != null ) {
                                        this.listener.onReceivedInteraction(actionValue);
                                    }
                                }
                            }
                        }
                        else if(indexNo.length() > 2)
                        {
                            // The whole value goes to sendClick, so it still depends on the
                            // ad-type mapping there.
                            sendClick(indexNo);
                        }
                    }
                    break;
                }
                case CONTENTS_CLOSE: {
                    notifyEvent(AdEvent.CLEARED);
                    // VIRTUAL ads only finish, keeping key, type, URLs and listeners; other types
                    // reset fully.
                    if(currentAdType == AdType.VIRTUAL)
                        finishAd(true);
                    else
                        reset();
                    break;
                }
                case CLOSE_BUTTON: {
                    // The close button resets whatever the ad type.
                    notifyEvent(AdEvent.CLOSED);
                    reset();
                    break;
                }
                case ERROR_DLL_1: {
                    // Engine-load errors only report failure; the ad is not closed.
                    notifyFailed(AdError.GPPING_ERROR_ENGINE_LOAD_1);
                    break;
                }
                case ERROR_DLL_2: {
                    notifyFailed(AdError.GPPING_ERROR_ENGINE_LOAD_2);
                    break;
                }
                case ERROR_DLL_3: {
                    notifyFailed(AdError.GPPING_ERROR_ENGINE_LOAD_3);
                    break;
                }
                case ERROR_DLL_4: {
                    notifyFailed(AdError.GPPING_ERROR_ENGINE_LOAD_4);
                    break;
                }
                case ERROR_DLL_9: {
                    notifyFailed(AdError.GPPING_ERROR_ENGINE_LOAD_9);
                    break;
                }
                // Reported on every expand, not just the first.
                case CONTENTS_EXPAND_START: {
                    try {
                        if (expandUrl != null) {
                            LogUtil.getInstance().b(getClass(), "[GI] sendReport [expandURL] : " + expandUrl);
                            d reportSender = new d();
                            reportSender.a(expandUrl, null, d.a.GET);
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance().a(getClass(), e);
                    }
                    break;
                }
                case ERROR_UNSUPPORTED_OPENGL : {
                    notifyFailed(AdError.DRAVIBEX_UNSUPPORTED_3D);
                    break;
                }

            }
        }
    }

    /**
     * Acts only when a view exists; the runnable is posted 300 ms later on the calling thread's
     * Looper.
     */
    public void reloadAd()
    {
        if(dravibexView!=null) {
            new Handler().postDelayed(new ScreenLayoutRunnable(this), 300);
        }
    }

    public void setAdListener(DravibexEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * true gives CLOSE_ONLY and false gives DISABLE; either takes effect at the next
     * onReadyToShow.
     */
    public void setCloseButton(boolean open)
    {
        if(open)
            menuState = CloseMode.CLOSE_ONLY;
        else
            menuState = CloseMode.DISABLE;
    }

    public void setDravibexMenuState(CloseMode state)
    {
        menuState = state;
    }

    /**
     * The value is stored for the next startAd and, when an instance already exists, applied to it
     * at once.
     */
    public void setTestMode(boolean value) {
        if(adlibAd == null) {
            testMode = value;
        } else {
            adlibAd.setAdlibTestMode(value);
            testMode = value;
        }
    }
}
