/*
 * Handles the interstitial ad SDK's callbacks for MainActivity. It shows an ad once it has loaded.
 * When a load or show fails, it hands the request to caulyAd if that platform is next in line.
 * Otherwise it sends the activity to the background and finishes it, but only when the static
 * exitOnAdClose flag asks for that. Apart from the activity it finishes, all the state it reads
 * and writes is static on MainActivity.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.util.Log;

import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdRequest;

import kr.co.torrinia.common.LogUtils;

class InterstitialAdListener implements AdInterstitialListener {

    /**
     * This is the activity that nextAdPlatform() is called on, and the one moved to the background
     * and finished on exit.
     */
    final MainActivity activity;

    InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdWillLoad() {
    }

    /**
     * The request moves to caulyAd only when adOrder still has entries, the next platform is
     * "cauly" and caulyEnabled is set. In every other case the screen exits only if exitOnAdClose
     * is set. The flag is cleared before finishing so that a later callback cannot exit a second
     * time.
     */
    @Override
    public void onAdFailed(AdRequest.ErrorCode errorCode) {
        LogUtils.debug("MainActivity", "TAD onAdFailed errorCode=" + errorCode);
        if (MainActivity.adOrder.size() > 0) {
            if (activity.nextAdPlatform().equals("cauly") && MainActivity.caulyEnabled) {
                MainActivity.caulyAd.requestInterstitialAd((Activity) MainActivity.context);
            } else if (MainActivity.exitOnAdClose) {
                MainActivity.exitOnAdClose = false;
                activity.moveTaskToBack(true);
                activity.finish();
            }
        } else {
            if (MainActivity.exitOnAdClose) {
                MainActivity.exitOnAdClose = false;
                activity.moveTaskToBack(true);
                activity.finish();
            }
        }
    }

    @Override
    public void onAdLoaded() {
        // When the ad reports that it is not ready, nothing is shown and no fallback runs.
        if (MainActivity.adInterstitial.isReady()) {
            try {
                Log.d("MainActivity", "TAD onAdLoaded");
                MainActivity.adInterstitial.showAd();
            } catch (Exception e) {
                // If showAd() throws, the same fallback as in onAdFailed runs: hand over to
                // caulyAd, or exit when the flag is set.
                if (MainActivity.adOrder.size() > 0) {
                    if (activity.nextAdPlatform().equals("cauly") && MainActivity.caulyEnabled) {
                        MainActivity.caulyAd.requestInterstitialAd((Activity) MainActivity.context);
                    } else if (MainActivity.exitOnAdClose) {
                        MainActivity.exitOnAdClose = false;
                        activity.moveTaskToBack(true);
                        activity.finish();
                    }
                } else {
                    if (MainActivity.exitOnAdClose) {
                        MainActivity.exitOnAdClose = false;
                        activity.moveTaskToBack(true);
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onAdLeaveApplication() {

    }

    @Override
    public void onAdPresentScreen() {
    }

    @Override
    public void onAdDismissScreen() {
        // Closing the ad exits only when exitOnAdClose was set beforehand. Otherwise the user
        // stays on the current screen.
        if (MainActivity.exitOnAdClose) {
            MainActivity.exitOnAdClose = false;
            activity.moveTaskToBack(true);
            activity.finish();
        }
    }

}
