package loopback;

import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the 1:1 chat's part of the server replacement: action "chat" (receive, send, delete,
 * deleteAll), "report" (chat, rchat), chat images under /image/chat?file=, and a GCM push to the
 * receiving device whenever an event is queued for it.
 */
public final class ChatServer {

	/** Candies a message costs; the app shows (point + cash) / 30 as candies. */
	static final int CANDY = 30;

	/** One event for a user, kept after delivery so that tests can see what was sent. */
	public static class Message {
		public final String to;
		public final JSONObject event;
		public boolean delivered;

		Message(String to, JSONObject event) {
			this.to = to;
			this.event = event;
		}
	}

	private ChatServer() {
	}

	/** Events queued for userId and not yet handed over. */
	public static List<JSONObject> pending(Store store, String userId) {
		List<Message> all = store.list("chat");
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (all) {
			for (Message m : all) {
				if (!m.delivered && m.to.equals(userId)) out.add(m.event);
			}
		}
		return out;
	}

	static void register(final AppServer server) {
		final Store store = server.store;
		final List<Message> all = store.list("chat");
		server.action("chat/receive", (req, cmd) -> {
			JSONArray events = new JSONArray();
			synchronized (all) {
				for (Message m : all) {
					if (!m.delivered && m.to.equals(req.session.userId)) {
						m.delivered = true;
						events.put(m.event);
					}
				}
			}
			return events.toString();
		});
		server.action("chat/send", (req, cmd) -> {
			Store.User me = store.users.get(req.session.userId);
			Store.User to = store.users.get(cmd.optString("targetid"));
			JSONObject r = new JSONObject();
			if (me == null) return r.put("result", "error").put("errorMsg", "로그인 후 이용해주세요.").toString();
			if (to == null || "Y".equals(to.blockYN)) return r.put("result", "close").toString();
			String type = cmd.optString("msgType");
			String msg = URLDecoder.decode(cmd.optString("msg"), "UTF-8");
			int cost = type.equals("call") ? 0 : CANDY;
			String earner = null;
			Action consultInfo = server.action("chat/consultInfoget");
			if ("Y".equals(cmd.optString("consultYN")) && consultInfo != null) {
				// a consult chat costs what the post asks, and its writer earns it
				JSONObject info = new JSONObject(consultInfo.handle(req, cmd));
				if (info.optString("consultpublishingid").equals(to.id)) {
					cost = info.optInt("consultcandy") * CANDY;
					earner = to.id;
				}
			}
			synchronized (store) {
				if (me.point + me.cash < cost) {
					return r.put("result", "error").put("errorMsg", "캔디가 부족합니다. 충전 후 이용해주세요.").put("point", me.point).put("cash", me.cash).toString();
				}
				int fromPoint = Math.min(cost, me.point);
				me.point -= fromPoint;
				me.cash -= cost - fromPoint;
				if (earner != null) to.cash += cost;
			}
			if (type.equals("image")) {
				msg = server.randomHex(8) + ".jpg";
				store.images.put("chat/" + msg, req.files.containsKey("img") ? req.files.get("img") : new byte[0]);
				r.put("image", msg);
			}
			JSONObject e = event(me, to, type, msg, cmd);
			queue(store, to, e);
			return r.put("result", "success").put("point", me.point).put("cash", me.cash).toString();
		});
		server.action("chat/delete", (req, cmd) -> {
			Store.User me = store.users.get(req.session.userId);
			if (me == null) return new JSONObject().put("result", "fail").toString();
			delete(store, me, cmd.optString("targetid"), cmd.optString("consultYN", "N"), cmd.optInt("consultIdx"));
			return new JSONObject().put("result", "success").toString();
		});
		server.action("chat/deleteAll", (req, cmd) -> {
			Store.User me = store.users.get(req.session.userId);
			if (me == null) return new JSONObject().put("result", "fail").toString();
			List<String> friends = java.util.Arrays.asList(cmd.optString("friendList").split("///"));
			Set<String> pairs = new LinkedHashSet<String>();
			synchronized (all) {
				for (Message m : all) {
					String from = m.event.getString("userid");
					String peer = m.to.equals(me.id) ? from : from.equals(me.id) ? m.to : null;
					if (peer != null && !friends.contains(peer) && !m.event.getString("msgType").equals("delete")) {
						pairs.add(peer + "/" + m.event.getString("consultYN") + "/" + m.event.getString("consultIdx"));
					}
				}
			}
			for (String p : pairs) {
				String[] k = p.split("/");
				delete(store, me, k[0], k[1], Integer.parseInt(k[2]));
			}
			return new JSONObject().put("result", "success").toString();
		});
		Action report = (req, cmd) -> {
			List<String[]> reports = store.list("reports");
			String key = req.session.userId + "/" + cmd.optString("targetid");
			synchronized (reports) {
				for (String[] r : reports) {
					if (r[0].equals(key)) return new JSONObject().put("message", "이미 신고한 상대입니다.").toString();
				}
				reports.add(new String[] { key, cmd.optString("actionType"), URLDecoder.decode(cmd.optString("msg"), "UTF-8") });
			}
			return new JSONObject().put("message", "신고가 접수되었습니다.").toString();
		};
		server.action("report/chat", report);
		server.action("report/rchat", report);
	}

	/** The event as the receiving app stores it: sender, receiver, message, consult pair. */
	static JSONObject event(Store.User from, Store.User to, String type, String msg, JSONObject cmd) throws Exception {
		String distance = "";
		if (from.latitude > 0 && from.longitude > 0 && to.latitude > 0 && to.longitude > 0) {
			distance = (int) Math.floor(Store.km(from.latitude, from.longitude, to.latitude, to.longitude)) + "km";
		}
		return new JSONObject().put("userid", from.id).put("nickname", from.nickname).put("sex", from.sex)
				.put("birthYear", from.birthYear).put("targetid", to.id).put("targetNickname", to.nickname)
				.put("targetSex", to.sex).put("targetBirthYear", to.birthYear).put("distance", distance)
				.put("msgType", type).put("msg", msg).put("regDate", Store.now()).put("photoYN", from.photoYN)
				.put("consultYN", cmd.optString("consultYN", "N")).put("consultIdx", cmd.optInt("consultIdx")).put("area", "");
	}

	/** Drops what the peer has not yet fetched of the conversation and tells the peer it is gone. */
	static void delete(Store store, Store.User me, String peerId, String consultYN, int consultIdx) throws Exception {
		Store.User peer = store.users.get(peerId);
		if (peer == null) return;
		List<Message> all = store.list("chat");
		synchronized (all) {
			for (Message m : all) {
				if (!m.delivered && m.to.equals(me.id) && m.event.getString("userid").equals(peerId)
						&& m.event.getString("consultYN").equals(consultYN) && m.event.getInt("consultIdx") == consultIdx) {
					m.delivered = true;
				}
			}
		}
		queue(store, peer, event(me, peer, "delete", "", new JSONObject().put("consultYN", consultYN).put("consultIdx", consultIdx)));
	}

	/** Queues the event for the user and pushes it to the user's device. */
	static void queue(Store store, Store.User to, JSONObject e) throws Exception {
		List<Message> all = store.list("chat");
		synchronized (all) {
			all.add(new Message(to.id, e));
		}
		String type = e.getString("msgType");
		boolean quiet = type.equals("delete") || (type.equals("call") && e.getString("msg").equals("decline"));
		Bundle data = new Bundle();
		data.putString("userid", e.getString("userid"));
		data.putString("nickname", e.getString("nickname"));
		data.putString("msg", quiet ? "" : type.equals("image") ? "사진" : e.getString("msg"));
		data.putString("pushType", quiet ? "2" : "Y".equals(e.getString("consultYN")) ? "4" : type.equals("image") || type.equals("call") ? "1" : "0");
		data.putString("cnt", String.valueOf(pending(store, to.id).size()));
		GoogleCloudMessaging.push(to.registId, data);
	}
}
