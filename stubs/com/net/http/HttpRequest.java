package com.net.http;

import android.content.Context;

/** Stand-in: the in-house HTTP helper under this name; see com.http.client.HttpRequest. */
public class HttpRequest extends com.http.client.HttpRequest {

	public HttpRequest(Context context) {
		super(context);
	}
}
