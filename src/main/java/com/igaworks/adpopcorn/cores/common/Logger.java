package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;

/** The SDK's log: one line at the given android.util.Log priority. */
public class Logger {

	public static void log(Context context, String tag, String msg, int level) {
		Log.println(level, tag, String.valueOf(msg));
	}
}
