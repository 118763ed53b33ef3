package loopback;

import org.json.JSONObject;

/**
 * Stand-in support: a handler for one "action" of the app's backend protocol. The command is the
 * decrypted JSON of form field "v" (or "p" for setup); the answer is the reply body.
 */
public interface Action {
	String handle(Request request, JSONObject command) throws Exception;
}
