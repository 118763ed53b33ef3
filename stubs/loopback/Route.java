package loopback;

/** Stand-in support: a handler for one path prefix of the server replacement. */
public interface Route {
	Response handle(Request request) throws Exception;
}
