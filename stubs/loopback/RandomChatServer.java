package loopback;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Stand-in: the random chat's servers on loopback. The chat socket (writeUTF frames
 * "command:::arg:::content") identifies a member, pairs two waiting members, relays their texts,
 * photo names and call messages, runs rock-paper-scissors rounds for points and ends a chat on
 * quit; the file socket stores uploaded photos ("img:::u") and serves them ("img:::d"). The app
 * server's part: the 050 virtual numbers (action "050call") and the transcript upload
 * ("appChatting"/"chattingLog").
 */
public final class RandomChatServer {

	/** The servers of this process; their addresses go into the setup reply. */
	static RandomChatServer running;

	final Store store;
	final ServerSocket chat, files;
	/** The member waiting for a partner, or null. */
	private Peer waiting;
	private int nextNumber = 10000000;

	/** One connected member. */
	final class Peer {
		final Socket socket;
		final DataOutputStream out;
		Store.User user;
		double latitude, longitude;
		List<String> met = new ArrayList<String>();
		volatile Peer partner;
		/** The round's bet (0: none) and this member's fist (0: not yet). */
		int bet, fist;

		Peer(Socket socket) throws Exception {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		void send(String message) {
			try {
				synchronized (out) {
					out.writeUTF(message);
					out.flush();
				}
			} catch (Exception ignored) {
			}
		}

		void close() {
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}

	private RandomChatServer(Store store) throws Exception {
		this.store = store;
		chat = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		files = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		accept(chat, true);
		accept(files, false);
	}

	static void register(AppServer server) {
		try {
			running = new RandomChatServer(server.store);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		final Store store = server.store;
		server.action("050call", (req, cmd) -> {
			List<String[]> numbers = store.list("050call");
			JSONObject r = new JSONObject();
			synchronized (numbers) {
				if ("set".equals(cmd.optString("actionType"))) {
					String target = cmd.optString("targetNum");
					if (!target.matches(".*[0-9].*")) return r.put("result", "fail").toString();
					String number = "050" + running.nextNumber++;
					numbers.add(new String[] { number, target });
					return r.put("result", "success").put("virtualNum", number).toString();
				}
				for (String[] n : numbers) {
					if (n[0].equals(cmd.optString("virtualNum"))) {
						numbers.remove(n);
						return r.put("result", "success").toString();
					}
				}
				return r.put("result", "fail").toString();
			}
		});
		server.action("appChatting", (req, cmd) -> {
			if (!"chattingLog".equals(cmd.optString("actionType"))) return "";
			store.list("chattingLog").add(new String[] { cmd.optString("userid"), cmd.optString("targetid"), cmd.optString("content"), Store.now() });
			return "success";
		});
	}

	/** Adds the addresses of both sockets to the setup reply. */
	static void setupReply(JSONObject reply) throws Exception {
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		reply.put("chatHost", host).put("chatPort", running.chat.getLocalPort());
		reply.put("fileHost", host).put("filePort", running.files.getLocalPort());
	}

	private void accept(final ServerSocket server, final boolean chatSocket) {
		Thread t = new Thread(() -> {
			while (true) {
				try {
					final Socket s = server.accept();
					Thread c = new Thread(() -> {
						if (chatSocket) serveChat(s);
						else serveFile(s);
					}, "rchat-client");
					c.setDaemon(true);
					c.start();
				} catch (Exception e) {
					return;
				}
			}
		}, "rchat-accept");
		t.setDaemon(true);
		t.start();
	}

	private void serveFile(Socket s) {
		try {
			String[] head = new DataInputStream(s.getInputStream()).readUTF().split(":::");
			String name = head[2].split("///")[0];
			if (head[1].equals("u")) {
				store.images.put("rchat/" + name, readAll(s.getInputStream()));
			} else if (head[1].equals("d")) {
				byte[] photo = store.images.get("rchat/" + name);
				OutputStream out = s.getOutputStream();
				if (photo != null) out.write(photo);
				out.flush();
			}
		} catch (Exception ignored) {
		}
		try {
			s.close();
		} catch (Exception ignored) {
		}
	}

	private void serveChat(Socket s) {
		Peer me = null;
		try {
			me = new Peer(s);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				String[] m = in.readUTF().split(":::", -1);
				String arg = m.length > 1 ? m[1] : "";
				String content = m.length > 2 ? m[2] : "";
				if (m[0].equals("ID")) {
					me.user = store.users.get(arg);
					if (me.user == null) {
						me.send("cResult:::false:::회원 정보를 찾을 수 없습니다.");
						break;
					}
					String[] fields = content.split("///");
					me.latitude = parse(fields[0]);
					me.longitude = fields.length > 1 ? parse(fields[1]) : 0;
					if (fields.length > 2) me.met = Arrays.asList(fields).subList(2, fields.length);
					me.send("cResult:::true");
					me.send("cmd:::point:::" + me.user.point);
					me.send("cmd:::cash:::" + me.user.cash);
					me.send("cmd:::rscpYN:::Y");
					me.send("cmd:::callYN:::Y");
				} else if (me.user == null) {
					break;
				} else if (m[0].equals("cmd") && arg.equals("appVersion")) {
					match(me);
				} else if (m[0].equals("cmd") && arg.equals("quit")) {
					me.send("cmd:::quit");
					break;
				} else if (m[0].equals("msg") && (arg.equals("2") || arg.equals("5"))) {
					Peer p = me.partner;
					if (p != null) p.send("msg:::" + arg + ":::" + content);
				} else if (m[0].equals("cmd") && arg.equals("call")) {
					Peer p = me.partner;
					if (p != null) p.send("cmd:::call:::" + content);
				} else if (m[0].equals("cmd") && arg.equals("rscp")) {
					startRound(me, content);
				} else if (m[0].equals("cmd") && arg.equals("fist")) {
					fist(me, (int) parse(content));
				}
			}
		} catch (Exception ignored) {
			// the link dropped: the partner is told as on quit
		}
		leave(me);
	}

	private synchronized void match(Peer me) {
		Peer w = waiting;
		if (w == null || w == me || w.user.id.equals(me.user.id) || me.met.contains(w.user.id) || w.met.contains(me.user.id)) {
			if (w == null) waiting = me;
			return;
		}
		waiting = null;
		me.partner = w;
		w.partner = me;
		for (Peer p : new Peer[] { me, w }) {
			p.send("tInfo:::" + info(p.partner, p));
		}
		me.send("mResult:::true");
		w.send("mResult:::true");
	}

	/** The partner as the app reads it: the report and the 1:1 chat keys plus locale and position. */
	private static String info(Peer partner, Peer to) {
		Store.User u = partner.user;
		JSONObject r = new JSONObject();
		try {
			r.put("userid", u.id).put("nickname", u.nickname).put("sex", u.sex).put("birthYear", u.birthYear);
			r.put("distance", String.format(Locale.US, "%.1fkm", Store.km(to.latitude, to.longitude, partner.latitude, partner.longitude)));
			r.put("photoYN", u.photoYN).put("consultYN", "N").put("consultIdx", 0);
			r.put("locale", "ko").put("latitude", partner.latitude).put("longitude", partner.longitude);
		} catch (Exception ignored) {
		}
		return r.toString();
	}

	/** "init///N" from either member: a round for N points, if both can pay it. */
	private synchronized void startRound(Peer me, String content) {
		Peer p = me.partner;
		String[] f = content.split("///");
		int bet = f.length > 1 ? (int) parse(f[1]) : 0;
		if (p == null || !f[0].equals("init") || bet <= 0 || me.bet != 0 || me.user.point < bet || p.user.point < bet) return;
		for (Peer x : new Peer[] { me, p }) {
			x.bet = bet;
			x.fist = 0;
			x.send("cmd:::rscp:::init///" + bet);
		}
	}

	private synchronized void fist(Peer me, int fist) {
		Peer p = me.partner;
		if (p == null || me.bet == 0 || me.fist != 0 || fist < 1 || fist > 3) return;
		me.fist = fist;
		if (p.fist == 0) return;
		// 1 scissors, 2 rock, 3 paper: each beats the one below it, scissors beats paper
		int outcome = (me.fist - p.fist + 3) % 3;
		Peer winner = outcome == 1 ? me : outcome == 2 ? p : null;
		int bet = me.bet;
		if (winner != null) {
			winner.user.point += bet;
			winner.partner.user.point -= bet;
		}
		for (Peer x : new Peer[] { me, p }) {
			String text = winner == null ? "비겼습니다." : winner == x ? "이겼습니다! " + bet + " 포인트를 받았습니다." : "졌습니다. " + bet + " 포인트를 잃었습니다.";
			x.send("msg:::9:::" + x.partner.fist + "///" + x.fist + "///" + text);
			x.send("cmd:::point:::" + x.user.point);
		}
		me.bet = p.bet = me.fist = p.fist = 0;
	}

	private void leave(Peer me) {
		if (me == null) return;
		Peer p;
		synchronized (this) {
			if (waiting == me) waiting = null;
			p = me.partner;
			me.partner = null;
			if (p != null) p.partner = null;
		}
		if (p != null) {
			p.send("cmd:::quitNmsg");
			p.close();
		}
		me.close();
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
