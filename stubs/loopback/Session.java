package loopback;

/** Stand-in support: a client session of the server replacement, found by its cookie. */
public class Session {
	public final String id;
	/** The token handed out by setup; it is the AES key of every later request. */
	public final String token;
	/** The signed-in user's id, "" until login or sign-up. */
	public String userId = "";
	public String deviceId = "";
	/** The GCM registration id the device sent with its login. */
	public String registId = "";

	Session(String id, String token) {
		this.id = id;
		this.token = token;
	}
}
