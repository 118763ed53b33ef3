package loopback;

/** Stand-in support: what a route answers. */
public class Response {
	public int status = 200;
	public String contentType = "text/plain; charset=utf-8";
	public byte[] body;

	public static Response text(String s) {
		Response r = new Response();
		r.body = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		return r;
	}

	public static Response html(String s) {
		Response r = text(s);
		r.contentType = "text/html; charset=utf-8";
		return r;
	}

	public static Response bytes(byte[] b, String type) {
		Response r = new Response();
		r.body = b;
		r.contentType = type;
		return r;
	}

	public static Response notFound() {
		Response r = text("not found");
		r.status = 404;
		return r;
	}
}
