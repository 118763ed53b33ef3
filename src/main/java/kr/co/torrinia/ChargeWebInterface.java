/*
 * Methods that scripts in the charge WebView can call to check, launch or look up apps in the
 * store, close the screen, report location or distance, toggle an SMS receiver, and show toasts.
 * The WebView delivers these calls on a background thread, not the UI thread.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.List;

import kr.co.torrinia.common.GeoPoint;

class ChargeWebInterface {
    final ChargeActivity chargeActivity;
    private Context context;

    public ChargeWebInterface(ChargeActivity chargeActivity, Context context) {
        this.chargeActivity = chargeActivity;
        this.context = context;
    }

    /**
     * Scans every installed package for an exact name match and returns false when none matches.
     */
    @JavascriptInterface
    public boolean appCheck(String appId) {
        boolean result = false;
        List<PackageInfo> packages = this.chargeActivity.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equals(appId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @JavascriptInterface
    public void appRun(String appId) {
        // Falls back to the store page when the package has no launch intent, for example when it
        // is not installed.
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(appId);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        }
        this.chargeActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void application(String appId) {
        // Opens the store page through the context when the app is not installed.
        if (appCheck(appId)) {
            appRun(appId);
            return;
        }
        this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
    }

    /**
     * The cast holds because ChargeActivity passes itself as the context.
     */
    @JavascriptInterface
    public void close() {
        ((Activity) this.context).finish();
    }

    @JavascriptInterface
    public String distance(String lat, String lon) {
        String result = "";
        // Returns an empty string unless both stored coordinates are positive.
        if (GeoPoint.latitude > 0.0d && GeoPoint.longitude > 0.0d) {
            Location from = new Location("network");
            Location to = new Location("network");
            from.setLatitude(GeoPoint.latitude);
            from.setLongitude(GeoPoint.longitude);
            to.setLatitude(Double.parseDouble(lat));
            to.setLongitude(Double.parseDouble(lon));
            // Gives whole kilometres rounded down; for example, 2,750 m gives "2". A non-numeric
            // argument throws NumberFormatException.
            result = Integer.toString((int) Math.floor(from.distanceTo(to) / 1000.0f));
        }
        return result;
    }

    @JavascriptInterface
    public String getLocation() {
        // Joined with "|", for example "37.5|127.0".
        return GeoPoint.latitude + "|" + GeoPoint.longitude;
    }

    @JavascriptInterface
    public void startSmsReceiver() {
        try {
            // Registers the activity's SMS receiver for SMS_RECEIVED, and any failure is
            // swallowed.
            this.chargeActivity.registerReceiver(this.chargeActivity.smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void stopSmsReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed.
            this.chargeActivity.unregisterReceiver(this.chargeActivity.smsReceiver);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void toast(String text) {
        Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
    }
}
