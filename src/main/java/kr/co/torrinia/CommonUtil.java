package kr.co.torrinia;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.torrinia.common.GeoPoint;

/**
 * Shared helpers: device and consent checks, candy display, distance, date and age texts.
 */
public class CommonUtil {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su" };

	/** A build signed with test keys, or an su binary where Android keeps it. */
	public static boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** An emulator image: no phone number, device id or push to speak of. */
	public static boolean isUnsupportedDevice() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu") || Build.PRODUCT.startsWith("sdk");
	}

	public static boolean isAgreed(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("agreement", false);
	}

	public static void saveAgreement(Context context, boolean agreed) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("agreement", agreed).commit();
	}

	/** Login needs the terms consent of PermissionActivity. */
	public static boolean hasPermissions(Context context) {
		return isAgreed(context);
	}

	/** Shows the candy balance in the main screen's status text. */
	public static void refreshPointDisplay() {
		if (AppState.pointView != null) {
			AppState.pointView.setText(formatNumber(AppState.ticketCount) + "캔디");
		}
	}

	public static void onLoginComplete() {
		refreshPointDisplay();
	}

	public static void refreshCashInfo() {
		refreshPointDisplay();
	}

	public static void refreshPointInfo() {
		refreshPointDisplay();
	}

	public static void notifyUserInfoChanged() {
		refreshPointDisplay();
	}

	public static String formatNumber(int number) {
		return String.format(Locale.US, "%,d", number);
	}

	/** Whole kilometres from the device to the point; "" while either position is unknown. */
	public static String formatLocation(double latitude, double longitude) {
		if (GeoPoint.latitude <= 0 || GeoPoint.longitude <= 0 || latitude <= 0 || longitude <= 0) {
			return "";
		}
		float[] result = new float[1];
		Location.distanceBetween(GeoPoint.latitude, GeoPoint.longitude, latitude, longitude, result);
		return (int) Math.floor(result[0] / 1000) + "km";
	}

	public static String formatDistance(Context context, double latitude, double longitude) {
		return formatLocation(latitude, longitude);
	}

	public static String getDistanceText(Context context, double latitude, double longitude) {
		return formatLocation(latitude, longitude);
	}

	public static String getDistance(Context context, double latitude, double longitude) {
		return formatLocation(latitude, longitude);
	}

	/** Reverse-geocoded address of the point; "" when none is found. */
	public static String getAddress(Context context, double latitude, double longitude) {
		try {
			List<Address> list = new Geocoder(context, Locale.KOREA).getFromLocation(latitude, longitude, 1);
			if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
				return list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** City and district of the point ("서울특별시 강남구"); "" when none is found. */
	public static String getAreaName(double latitude, double longitude) {
		try {
			List<Address> list = new Geocoder(App.app, Locale.KOREA).getFromLocation(latitude, longitude, 1);
			if (list != null && list.size() > 0) {
				Address a = list.get(0);
				return ((a.getAdminArea() == null ? "" : a.getAdminArea()) + " " + (a.getLocality() == null ? (a.getSubLocality() == null ? "" : a.getSubLocality()) : a.getLocality())).trim();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** Server dates "yyyy-MM-dd HH:mm:ss"; null when the text is not one. */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static String formatDate(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(date);
	}

	/** "방금", "N분 전", "N시간 전" or "N일 전". */
	public static String formatTimeAgo(Date date) {
		if (date == null) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "방금";
		} else if (minutes < 60) {
			return minutes + "분 전";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "시간 전";
		}
		return minutes / (60 * 24) + "일 전";
	}

	public static String formatElapsed(Date date) {
		return formatTimeAgo(date);
	}

	/** Korean age: the birth year counts as 1. */
	public static int getAge(int birthYear) {
		return Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void initImageLoader(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
