package com.b.a;

import android.content.Context;

import java.io.FileInputStream;
import java.util.LinkedHashMap;

import com.http.client.HttpRequest;

/** Stand-in: the in-house HTTP helper under its obfuscated name; see com.http.client.HttpRequest. */
public class a extends HttpRequest {

	public a(Context context) {
		super(context);
	}

	public void a(String url) {
		setUrl(url);
	}

	public void b(String cookieDomain) {
		setCookieDomain(cookieDomain);
	}

	public void a(LinkedHashMap<String, String> params) {
		setParams(params);
	}

	public void a(boolean flag) {
	}

	public void a(String name, String value) {
		addParam(name, value);
	}

	public void a(String key, FileInputStream in) {
		addFile(key, in);
	}

	public void b() {
		execute();
	}

	public String a() {
		return toString();
	}
}
