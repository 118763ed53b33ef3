package com.mocoplex.adlib.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import loopback.Loopback;

/**
 * Stand-in for the Adlib SDK's HTTP request task: a GET on a background thread, URL pointed at the
 * server replacement; the handler (if any) gets what 2 with the body as obj, or what 1 on failure.
 */
public class d {
	public enum a { GET }

	private final Handler handler;

	public d() {
		this(null);
	}

	public d(Handler handler) {
		this.handler = handler;
	}

	public void a(final String url, Object params, a method) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String body = new String(get(url), "UTF-8");
					if (handler != null) handler.sendMessage(handler.obtainMessage(2, body));
				} catch (Exception e) {
					LogUtil.getInstance().a(d.class, e);
					if (handler != null) handler.sendMessage(handler.obtainMessage(1, e));
				}
			}
		}, "adlib-http").start();
	}

	/** Blocking GET; placeholders left in the URL go percent-encoded; an HTTP error status throws. */
	public static byte[] get(String url) throws IOException {
		String target = Loopback.rewrite(url).replace("{", "%7B").replace("}", "%7D");
		HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		try {
			if (con.getResponseCode() >= 400) throw new IOException("HTTP " + con.getResponseCode() + " " + url);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			con.disconnect();
		}
	}
}
