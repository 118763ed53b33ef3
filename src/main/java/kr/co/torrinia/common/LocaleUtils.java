package kr.co.torrinia.common;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleUtils {

	/** The device locale, e.g. "ko_KR": the default of pref "ralnorix.locale". */
	public static String getDefaultLocaleString() {
		return Locale.getDefault().toString();
	}

	public static String getSavedLocale(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("ralnorix.locale", getDefaultLocaleString());
	}
}
