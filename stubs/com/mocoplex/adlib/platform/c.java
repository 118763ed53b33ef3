package com.mocoplex.adlib.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mocoplex.adlib.util.d;

/**
 * Stand-in for the Adlib SDK's platform singleton: click-through (opens the landing URL and
 * reports the click to the SDK's server), the storage folder, and the engine-download marker g.
 */
public class c {
	private static c instance;

	/** g.v() is the URL of the engine download under way, or "" when none runs. */
	public final Download g = new Download();

	public static synchronized c a() {
		if (instance == null) instance = new c();
		return instance;
	}

	public void a(Context context, String url, String adlibKey, int channel, int cpcType, int kind) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		new d().a(b.SERVER + "/dravibex/report/click?key=" + Uri.encode(adlibKey) + "&type=" + cpcType
				+ "&url=" + Uri.encode(url), null, d.a.GET);
	}

	public static String c(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	public static class Download {
		public volatile String url = "";

		public String v() {
			return url;
		}
	}
}
