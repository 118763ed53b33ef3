package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in: the server replacement of the app's backend and of the ad servers, an HTTP server on
 * loopback holding its state in memory. Requests with form field "p" (setup, encrypted with the
 * shared secret) or "v" (encrypted with the session's token) are dispatched on their JSON
 * "action"; other requests on their path. Each area registers its actions and routes in
 * {@link #AppServer()}.
 */
public class AppServer {

	/** Property read by the native stand-in "secret": the key of the setup request. */
	public static final String SECRET = "loopback.secret";
	/** Property read by the native stand-in: the action name of the setup request. */
	public static final String INIT_ACTION = "loopback.initAction";
	/** Property read by the native stand-in: the token handed to the payment pages. */
	public static final String PAY_TOKEN = "loopback.token";

	private static AppServer running;

	public final Store store = new Store();
	private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
	private final TreeMap<String, Route> routes = new TreeMap<String, Route>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	public final String secret = randomHex(16);
	public final String initAction = "init";
	public final String payToken = randomHex(8);

	public AppServer() {
		StartChain.register(this);
		MoreServer.register(this);
		RandomChatServer.register(this);
		ConsultServer.register(this);
		AdpopcornServer.register(this);
		DravibexServer.register(this);
		ChatServer.register(this);
		TalkServer.register(this);
		TabsServer.register(this);
	}

	/** Starts the server replacement once per process and points the app at it. */
	public static synchronized AppServer start() {
		if (running == null) {
			AppServer server = new AppServer();
			server.listen();
			running = server;
		}
		System.setProperty(Loopback.SERVER, running.baseUrl());
		System.setProperty(SECRET, running.secret);
		System.setProperty(INIT_ACTION, running.initAction);
		System.setProperty(PAY_TOKEN, running.payToken);
		return running;
	}

	public void action(String name, Action action) {
		actions.put(name, action);
	}

	/** The action registered under name, or null. */
	public Action action(String name) {
		return actions.get(name);
	}

	public synchronized void route(String pathPrefix, Route route) {
		routes.put(pathPrefix, route);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	/** The session a user signed in with, or null. */
	public Session sessionOf(String userId) {
		for (Session s : sessions.values()) {
			if (userId.equals(s.userId)) return s;
		}
		return null;
	}

	private void listen() {
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "loopback-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	private void serve(HttpExchange ex) {
		try {
			Request req = new Request();
			req.method = ex.getRequestMethod();
			req.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			parseForm(ex.getRequestURI().getRawQuery(), req.query);
			for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
				req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			byte[] body = readAll(ex.getRequestBody());
			String type = req.headers.get("content-type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, req);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), req.form);
			}
			req.session = sessionFromCookie(req.headers.get("cookie"));
			Response res = dispatch(req, ex);
			if (req.session != null) {
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + req.session.id + "; Path=/");
			}
			ex.getResponseHeaders().add("Content-Type", res.contentType);
			ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
			OutputStream os = ex.getResponseBody();
			os.write(res.body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private Response dispatch(Request req, HttpExchange ex) throws Exception {
		String p = req.form.get("p");
		String v = req.form.get("v");
		if (p != null || v != null) {
			JSONObject command;
			if (p != null) {
				command = new JSONObject(Crypto.decrypt(secret, p));
				// setup starts a new session with a new token
				req.session = new Session(randomHex(12), randomHex(16));
				sessions.put(req.session.id, req.session);
			} else {
				if (req.session == null) return Response.text("");
				command = new JSONObject(Crypto.decrypt(req.session.token, v));
			}
			// an action registered as "action/actionType" answers before one registered as "action"
			Action action = actions.get(command.optString("action") + "/" + command.optString("actionType"));
			if (action == null) action = actions.get(command.optString("action"));
			if (action == null) return Response.text("");
			String answer = action.handle(req, command);
			return Response.text(answer == null ? "" : answer);
		}
		if (req.form.get("action") != null) {
			// plain form requests (e.g. the device confirmation sent from the push service)
			Action action = actions.get(req.form.get("action"));
			if (action != null) return Response.text(action.handle(req, new JSONObject(req.form)));
		}
		Route route = null;
		synchronized (this) {
			for (Map.Entry<String, Route> e : routes.descendingMap().entrySet()) {
				if (req.path.startsWith(e.getKey())) {
					route = e.getValue();
					break;
				}
			}
		}
		return route == null ? Response.notFound() : route.handle(req);
	}

	private Session sessionFromCookie(String cookie) {
		if (cookie == null) return null;
		for (String part : cookie.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("SID")) return sessions.get(kv[1]);
		}
		return null;
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (Exception ignored) {
			}
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
