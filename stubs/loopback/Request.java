package loopback;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in support: one request received by the server replacement, body already parsed. */
public class Request {
	public String method;
	public String path;
	public final Map<String, String> query = new LinkedHashMap<String, String>();
	public final Map<String, String> form = new LinkedHashMap<String, String>();
	/** Multipart file parts: form field name → content; fileNames holds the given file names. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	public Session session;

	public String param(String name) {
		String v = form.get(name);
		return v != null ? v : query.get(name);
	}
}
