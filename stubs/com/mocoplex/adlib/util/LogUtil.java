package com.mocoplex.adlib.util;

import android.util.Log;

/** Stand-in for the Adlib SDK's logger: a = error, b = debug, e = warning, to android.util.Log. */
public class LogUtil {
	private static final LogUtil instance = new LogUtil();

	public static LogUtil getInstance() {
		return instance;
	}

	public void a(Class<?> c, Throwable t) {
		Log.e(c.getSimpleName(), String.valueOf(t), t);
	}

	public void a(Class<?> c, String s) {
		Log.e(c.getSimpleName(), s);
	}

	public void b(Class<?> c, String s) {
		Log.d(c.getSimpleName(), s);
	}

	public void b(Class<?> c, Throwable t) {
		Log.d(c.getSimpleName(), String.valueOf(t), t);
	}

	public void e(Class<?> c, String s) {
		Log.w(c.getSimpleName(), s);
	}
}
