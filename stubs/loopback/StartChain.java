package loopback;

/** Stand-in: the start chain's actions of the server replacement (setup, login, sign-up). */
final class StartChain {

	private StartChain() {
	}

	static void register(AppServer server) {
	}
}
