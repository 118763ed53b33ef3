/*
 * Exposes methods to WebView JavaScript through @JavascriptInterface. Pages can check whether a
 * package is installed, launch an app or open its market page, close the host activity, measure
 * the distance from the device's GeoPoint, read that location and show a toast. context must be an
 * Activity for close() to work.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.List;

import kr.co.torrinia.common.GeoPoint;

/**
 * 웹뷰의 자바스크립트에서 호출하는 인터페이스
 */
class WebInterfaceClient {

    final FaceTalkWriteActivity activity;
    private Context context;

    public WebInterfaceClient(FaceTalkWriteActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @JavascriptInterface
    public boolean appCheck(final String appName) {
        // Searches every installed package for an exact package name match and stops at the first
        // hit.
        List<PackageInfo> packs = activity.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        boolean hasPkg = false;

        for (int i = 0; i < packs.size(); i++) {
                if (packs.get(i).packageName.equals(appName)) {
                    hasPkg = true;
                    break;
                }
        }

        return hasPkg;
    }

    @JavascriptInterface
    public void appRun(final String packageName) {
        // When no launch intent exists, falls back to the app's market details page.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        activity.startActivity(launch);
    }

    @JavascriptInterface
    public void application(final String appName) {
        if (appCheck(appName)) {
            appRun(appName);
        } else {
            Uri appUri = Uri.parse("market://details?id=" + appName);
            Intent appIntent = new Intent(Intent.ACTION_VIEW, appUri);
            context.startActivity(appIntent);
        }
    }

    @JavascriptInterface
    public void close() {
        ((Activity)context).finish();
    }

    @JavascriptInterface
    public String distance(final String targetLat, final String targetLng) {
        String distance = "";
        // Returns an empty string unless both of the device's coordinates are strictly positive.
        if (GeoPoint.latitude > 0 && GeoPoint.longitude > 0) {
            Location myLoc = new Location(LocationManager.NETWORK_PROVIDER);
            myLoc.setLatitude(GeoPoint.latitude);
            myLoc.setLongitude(GeoPoint.longitude);

            Location yourLoc = new Location(LocationManager.NETWORK_PROVIDER);
            // Both strings must parse as doubles, otherwise parseDouble throws back into the
            // bridge call.
            yourLoc.setLatitude(Double.parseDouble(targetLat));
            yourLoc.setLongitude(Double.parseDouble(targetLng));

            // distanceTo returns metres. Dividing by 1000 and flooring turns 12345.6 m into "12".
            distance = Integer.toString((int)Math.floor(myLoc.distanceTo(yourLoc) / 1000));
        }

        return distance;
    }

    @JavascriptInterface
    public String getLocation() {
        // Formats the location as latitude, a pipe, then longitude, for example "37.5|127.0".
        return GeoPoint.latitude + "|" + GeoPoint.longitude;
    }

    @JavascriptInterface
    public void toast(final String toastMsg) {
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }

}
