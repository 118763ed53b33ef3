package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Cloud Messaging (a push service, not rebuilt). register() hands out a
 * registration id tied to the app on this host; {@link #push(String, Bundle)} delivers a data
 * message to the app registered under an id the way GCM does: a RECEIVE broadcast to the app's
 * receiver, every value a String extra, message_type absent (plain message).
 */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final Map<String, Context> registered = new ConcurrentHashMap<String, Context>();
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String id = "gcm-" + UUID.randomUUID();
		registered.put(id, context);
		return id;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/** Delivers a data message to the app that registered registId; false if none did. */
	public static boolean push(String registId, Bundle data) {
		Context app = registId == null ? null : registered.get(registId);
		if (app == null) return false;
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(app.getPackageName());
		intent.addCategory(app.getPackageName());
		intent.putExtras(data);
		app.sendBroadcast(intent);
		return true;
	}
}
