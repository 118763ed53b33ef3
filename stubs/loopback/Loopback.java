package loopback;

/**
 * Stand-in support: the one setting that points every URL the app names at the server
 * replacement on this machine. System property "loopback.server" holds its base URL
 * (e.g. http://127.0.0.1:18080); unset, URLs are left as they are.
 */
public final class Loopback {

	public static final String SERVER = "loopback.server";

	private Loopback() {
	}

	/** Keeps the path and query of url and replaces scheme, host and port by the server's. */
	public static String rewrite(String url) {
		String base = System.getProperty(SERVER);
		if (base == null || url == null) return url;
		int scheme = url.indexOf("://");
		if (scheme < 0) return url;
		int path = url.indexOf('/', scheme + 3);
		int query = url.indexOf('?', scheme + 3);
		int cut = path < 0 ? query : (query < 0 ? path : Math.min(path, query));
		String rest = cut < 0 ? "/" : url.substring(cut);
		if (rest.startsWith("?")) rest = "/" + rest;
		// a base URL ending in "/" joined with "/webview/..." gives "//": one slash reaches the server
		rest = rest.replaceFirst("^/+", "/");
		return base + rest;
	}
}
