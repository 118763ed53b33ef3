package com.igaworks.adpopcorn.cores.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.model.ResponseData;
import com.igaworks.adpopcorn.interfaces.ResponseListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import loopback.Loopback;

/**
 * Starts the SDK's request threads and hands each answer, on the main thread, to the listener
 * registered under its request type.
 */
public class RequestManager {

	Context context;
	final Map<Integer, ResponseListener> listeners = new HashMap<Integer, ResponseListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public RequestManager(Context context) {
		this.context = context;
	}

	/** Registers the listener of the next answer of requestType (also for the package-check threads). */
	public void addResponseListener(int requestType, ResponseListener listener) {
		listeners.put(requestType, listener);
	}

	/** POST of "q=" + query. */
	public void sendRequest(int requestType, String url, String query, ResponseListener listener) {
		addResponseListener(requestType, listener);
		new PostRequestThread(this, requestType, Loopback.rewrite(url), query).start();
	}

	/** GET of url + params. */
	public void request(int requestType, String url, String params, ResponseListener listener) {
		addResponseListener(requestType, listener);
		new GetRequestThread(this, requestType, Loopback.rewrite(url + params)).start();
	}

	/**
	 * Follows at most 5 http/https redirects by hand, keeping the timeouts. Returns null on an
	 * illegal redirect or an error; a timeout is thrown so that the caller flags it.
	 */
	InputStream openWithRedirects(HttpURLConnection connection) throws SocketTimeoutException {
		HttpURLConnection conn = connection;
		try {
			for (int hops = 0; ; hops++) {
				conn.setInstanceFollowRedirects(false);
				InputStream in = conn.getInputStream();
				int code = conn.getResponseCode();
				Logger.log(context, "IGAW_QA", "URL status: " + code, Log.DEBUG);
				if (code < 300 || code > 307 || code == 304 || code == 306) return in;
				String location = conn.getHeaderField("Location");
				URL next = location == null ? null : new URL(conn.getURL(), location);
				conn.disconnect();
				if (next == null || !(next.getProtocol().equals("http") || next.getProtocol().equals("https")) || hops >= 5) {
					Logger.log(context, "IGAW_QA", "illegal URL redirect", Log.DEBUG);
					return null;
				}
				HttpURLConnection hop = (HttpURLConnection) next.openConnection();
				hop.setConnectTimeout(conn.getConnectTimeout());
				hop.setReadTimeout(conn.getReadTimeout());
				conn = hop;
			}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			return null;
		}
	}

	/** Called by every request thread when it is done, before it dispatches. */
	void onRequestFinished() {
	}

	void dispatchResponse(int requestType, ResponseData responseData) {
		mainHandler.post(new ResponseDispatchRunnable(this, requestType, responseData));
	}
}
