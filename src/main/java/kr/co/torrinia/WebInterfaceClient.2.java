package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.List;

import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ShareHelper;

class WebInterfaceClient {

	final MoreActivity activity;
	Context context;

	public WebInterfaceClient(MoreActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@JavascriptInterface
	public boolean appCheck(String packageName) {
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> app_list = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		boolean installed = false;
		int nCnt = 0;
		while (nCnt < app_list.size()) {
			PackageInfo pinfo = (PackageInfo) app_list.get(nCnt);       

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
		activity.startActivity(i);
	}

	@JavascriptInterface
	public void application(String packageName) {
		Boolean s = appCheck(packageName);
		if (s) {
			appRun(packageName);
		} else {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void candyUpdate() {
		new PointFetchTask(this).execute(null, null, null);
	}

	@JavascriptInterface
	public void close() {
		((Activity) context).finish();
	}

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

	@JavascriptInterface
	public String getLocation() {
		return GeoPoint.latitude + "|" + GeoPoint.longitude;
	}
	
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
		Toast.makeText(context, msg, 0).show();
	}

}
