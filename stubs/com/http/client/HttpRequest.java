package com.http.client;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import loopback.Loopback;

/**
 * Stand-in for the maker's in-house HTTP helper, which no registry serves. Blocking POST of form
 * fields (multipart when files are added), cookies kept per host and cookie domain (and handed to the
 * WebView CookieManager so that web pages share the session), body returned as a String ("" on failure).
 */
public class HttpRequest {

	private String url;
	private String cookieDomain;
	/**
	 * Cookies by scope: a host, or a cookie domain (".example.com") that covers every host inside
	 * it; each entry is name → {value, order set}. Where scopes give the same name, the one set
	 * last is sent.
	 */
	private static final Map<String, Map<String, Object[]>> jar = new java.util.HashMap<String, Map<String, Object[]>>();
	private static long cookieOrder;
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, Object> files = new LinkedHashMap<String, Object>();
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	private String body = "";

	public HttpRequest(Context context) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Cookies the reply sets are kept for the URL's host and, when given, for this domain too. */
	public void setCookieDomain(String domain) {
		this.cookieDomain = domain;
	}

	public void setDomain(String domain) {
	}

	/** Every request is a POST, with cookies, run synchronously: these flags change nothing. */
	public void setSecure(boolean secure) {
	}

	public void setCookieEnabled(boolean enabled) {
	}

	public void setPost(boolean post) {
	}

	public void setSynchronous(boolean synchronous) {
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setParams(Map params) {
		this.params.putAll(params);
	}

	/** Files keyed "field,fileName"; values are streams, files or paths. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setFiles(Map files) {
		this.files.putAll(files);
	}

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public void addFile(String key, InputStream in) {
		files.put(key, in);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void execute() {
		body = "";
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(Loopback.rewrite(url)).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			for (Map.Entry<String, String> h : headers.entrySet()) {
				con.setRequestProperty(h.getKey(), h.getValue());
			}
			CookieManager cookies = CookieManager.getInstance();
			String host = new URL(url).getHost();
			String cookie = cookiesFor(host);
			if (cookie != null) con.setRequestProperty("Cookie", cookie);
			byte[] payload;
			if (files.isEmpty()) {
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				payload = formBody().getBytes("UTF-8");
			} else {
				String boundary = "----loopback" + System.nanoTime();
				con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				payload = multipartBody(boundary);
			}
			OutputStream out = con.getOutputStream();
			out.write(payload);
			out.close();
			// the header name's case is the server's ("Set-cookie" from the JDK server)
			for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
					for (String c : h.getValue()) {
						cookies.setCookie(url, c);
						keep(host, c);
						if (cookieDomain != null && cookieDomain.startsWith(".")) keep(cookieDomain, c);
					}
				}
			}
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			body = in == null ? "" : new String(readAll(in), "UTF-8");
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			body = "";
		}
	}

	@Override
	public String toString() {
		return body;
	}

	private static synchronized void keep(String scope, String setCookie) {
		String[] pair = setCookie.split(";", 2)[0].split("=", 2);
		Map<String, Object[]> cookies = jar.get(scope);
		if (cookies == null) jar.put(scope, cookies = new LinkedHashMap<String, Object[]>());
		cookies.put(pair[0].trim(), new Object[] { pair.length > 1 ? pair[1].trim() : "", ++cookieOrder });
	}

	private static synchronized String cookiesFor(String host) {
		Map<String, Object[]> chosen = new LinkedHashMap<String, Object[]>();
		for (Map.Entry<String, Map<String, Object[]>> scope : jar.entrySet()) {
			String s = scope.getKey();
			if (!s.equals(host) && !(s.startsWith(".") && host.endsWith(s))) continue;
			for (Map.Entry<String, Object[]> c : scope.getValue().entrySet()) {
				Object[] had = chosen.get(c.getKey());
				if (had == null || (Long) had[1] < (Long) c.getValue()[1]) chosen.put(c.getKey(), c.getValue());
			}
		}
		if (chosen.isEmpty()) return null;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object[]> c : chosen.entrySet()) {
			if (sb.length() > 0) sb.append("; ");
			sb.append(c.getKey()).append('=').append(c.getValue()[0]);
		}
		return sb.toString();
	}

	private String formBody() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private byte[] multipartBody(String boundary) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> p : params.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
			out.write((p.getValue() == null ? "" : p.getValue()).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, Object> f : files.entrySet()) {
			String[] key = f.getKey().split(",", 2);
			String name = key.length > 1 ? key[1] : key[0];
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key[0] + "\"; filename=\"" + name
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			Object v = f.getValue();
			InputStream in = v instanceof InputStream ? (InputStream) v : new FileInputStream(v instanceof File ? (File) v : new File(String.valueOf(v)));
			out.write(readAll(in));
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
