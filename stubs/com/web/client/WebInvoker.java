package com.web.client;

import android.content.Context;

/** Stand-in: the in-house HTTP helper under this name; see com.http.client.HttpRequest. */
public class WebInvoker extends com.http.client.HttpRequest {

	public WebInvoker(Context context) {
		super(context);
	}
}
