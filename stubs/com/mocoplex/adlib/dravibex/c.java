package com.mocoplex.adlib.dravibex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mocoplex.adlib.util.d;

import org.json.JSONObject;

import kr.co.dravibex.AdReadyListener;

/**
 * Stand-in for the Adlib SDK's 3D ad request: asks the SDK's server for an ad of key a and the
 * given type code; on the main thread calls c_3.onReadyToShow() and then hands the ad JSON to b,
 * or b.a(code) on failure (300 network, 900 unreadable answer, or the server's "error" code).
 */
public class c {
	public String a;
	public b b;
	public AdReadyListener c_3;
	public int d_3;
	public boolean e;
	public boolean f;

	public c(Context context) {
	}

	public void a(int adType) {
		Handler answer = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 2) {
					b.a(300);
					return;
				}
				JSONObject json;
				try {
					json = new JSONObject((String) msg.obj);
				} catch (Exception ex) {
					b.a(900);
					return;
				}
				if (json.has("error")) {
					b.a(json.optInt("error"));
					return;
				}
				if (c_3 != null) c_3.onReadyToShow();
				b.a(json);
			}
		};
		new d(answer).a(com.mocoplex.adlib.platform.b.SERVER + "/dravibex/ad?key=" + Uri.encode(a) + "&type=" + adType + "&mode=" + d_3, null, d.a.GET);
	}
}
