package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the IGAWorks SDK's device-id manager (Play services' ad id is not reachable here):
 * the advertising id is a random UUID kept in the app's preferences, looked up on a background
 * thread like the Play services call.
 */
public class DeviceIDManger {

	private static DeviceIDManger instance;
	private volatile AdvertisingIdClient.AdInfo cached;

	public static synchronized DeviceIDManger getInstance(Context context) {
		if (instance == null) instance = new DeviceIDManger();
		return instance;
	}

	/** Returns the id already known; otherwise null, and the listener gets it off the main thread. */
	public AdvertisingIdClient.AdInfo getAndroidADID(final Context context, final AdvertisingIdClient.ADIDCallbackListener listener) {
		if (cached != null) return cached;
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences prefs = context.getSharedPreferences("igaworks_adid", Context.MODE_PRIVATE);
				String id = prefs.getString("adid", null);
				if (id == null) {
					id = UUID.randomUUID().toString();
					prefs.edit().putString("adid", id).commit();
				}
				cached = new AdvertisingIdClient.AdInfo(id);
				if (listener != null) listener.onResult(cached);
			}
		}).start();
		return null;
	}
}
