package loopback;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the consult board's part of the server replacement: action "consult" (list by
 * best/F/M/my with offset paging, write with images, delete own, getLastContent), "chat" /
 * "consultInfoget", and the notice page of the write form.
 */
public final class ConsultServer {

	/** Rows per page; the app takes a shorter page as the last (AppState.consultPageSize). */
	static final int PAGE = 50;

	/** One consult post. */
	public static class Post {
		public int idx;
		public String userId;
		public String content;
		public int choco;
		/** Image ids "id|id", served under /image/consult?file=ID. */
		public String photo = "";
		/** "N" while the photos wait for review. */
		public String photoConfirmYN = "Y";
		public String showProfilePhotoYN = "N";
		public double latitude, longitude;
		public String regDate = Store.now();
	}

	private ConsultServer() {
	}

	static void register(final AppServer server) {
		final Store store = server.store;
		final List<Post> posts = store.list("consults");
		server.action("consult", (req, cmd) -> {
			Store.User me = store.users.get(req.session.userId);
			JSONObject r = new JSONObject();
			if (me == null) return r.put("result", "fail").put("msg", "로그인 후 이용해주세요.").toString();
			String type = cmd.optString("actionType");
			synchronized (posts) {
				if (type.equals("list")) {
					List<Post> found = new ArrayList<Post>();
					String category = cmd.optString("type");
					for (int i = posts.size() - 1; i >= 0; i--) {
						Post p = posts.get(i);
						Store.User u = store.users.get(p.userId);
						if (u != null && (category.equals("best") || (category.equals("my") ? p.userId.equals(me.id) : u.sex.equals(category)))) {
							found.add(p);
						}
					}
					// joinCnt: members who replied by consult message (the chat part's stored messages)
					Map<Integer, Set<String>> joined = new HashMap<Integer, Set<String>>();
					List<ChatServer.Message> chat = store.list("chat");
					synchronized (chat) {
						for (ChatServer.Message m : chat) {
							if (!"Y".equals(m.event.optString("consultYN"))) continue;
							Post p = find(posts, m.event.optInt("consultIdx"));
							if (p != null && m.to.equals(p.userId)) joined.computeIfAbsent(p.idx, k -> new HashSet<String>()).add(m.event.optString("userid"));
						}
					}
					// best: most replied first, newest among equals (the sort is stable)
					if (category.equals("best")) found.sort((a, b) -> count(joined, b) - count(joined, a));
					JSONArray rows = new JSONArray();
					int offset = Math.max(0, cmd.optInt("limit", 0));
					for (int i = offset; i < found.size() && i < offset + PAGE; i++) {
						rows.put(row(found.get(i), store.users.get(found.get(i).userId)).put("joinCnt", count(joined, found.get(i))));
					}
					return r.put("result", "success").put("consults", rows).toString();
				}
				if (type.equals("write")) {
					String content = URLDecoder.decode(cmd.optString("content"), "UTF-8").trim();
					if (content.isEmpty()) return r.put("result", "fail").put("msg", "내용을 입력해주세요.").toString();
					Post p = new Post();
					p.idx = posts.isEmpty() ? 1 : posts.get(posts.size() - 1).idx + 1;
					p.userId = me.id;
					p.content = content;
					p.choco = cmd.optInt("choco");
					p.latitude = cmd.optDouble("latitude", 0);
					p.longitude = cmd.optDouble("longitude", 0);
					p.showProfilePhotoYN = cmd.optString("showProfilePhotoYN", "N");
					List<String> ids = new ArrayList<String>();
					for (String id : cmd.optString("photo").split("\\|")) {
						if (store.images.containsKey("consult/" + id)) ids.add(id);
					}
					for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
						if (!f.getKey().startsWith("img[") || ids.size() >= 5) continue;
						String id = p.idx + "_" + server.randomHex(6);
						store.images.put("consult/" + id, f.getValue());
						ids.add(id);
					}
					p.photo = String.join("|", ids);
					posts.add(p);
					return r.put("result", "success").toString();
				}
				if (type.equals("delete")) {
					Post p = find(posts, cmd.optInt("idx"));
					if (p == null) return r.put("result", "fail").put("msg", "이미 삭제된 게시물입니다.").toString();
					if (!p.userId.equals(me.id)) return r.put("result", "fail").put("msg", "본인이 작성한 게시물만 삭제할 수 있습니다.").toString();
					posts.remove(p);
					return r.put("result", "success").toString();
				}
				if (type.equals("getLastContent")) {
					for (int i = posts.size() - 1; i >= 0; i--) {
						Post p = posts.get(i);
						if (!p.userId.equals(me.id)) continue;
						return r.put("result", "success").put("content", p.content).put("choco", p.choco)
								.put("photoYN", p.photo.isEmpty() ? "N" : "Y").put("photo", p.photo)
								.put("showProfilePhotoYN", p.showProfilePhotoYN).toString();
					}
					return r.put("result", "none").toString();
				}
			}
			return r.put("result", "fail").put("msg", "알 수 없는 요청입니다.").toString();
		});
		server.action("chat/consultInfoget", (req, cmd) -> {
			Post p;
			synchronized (posts) {
				p = find(posts, cmd.optInt("consultIdx"));
			}
			JSONObject r = new JSONObject();
			if (p == null) return r.put("result", "fail").put("errorMsg", "삭제된 게시물입니다.").toString();
			return r.put("result", "success").put("consultpublishingid", Integer.parseInt(p.userId)).put("consultcandy", p.choco).toString();
		});
		server.route("/webview/writeNotice.php", req -> Response.html("<html><head><meta charset=\"utf-8\"></head><body>"
				+ "<h4>컨설 글쓰기 안내</h4><ul>"
				+ "<li>쪽지를 받을 때마다 설정한 캔디가 적립됩니다.</li>"
				+ "<li>사진은 최대 5장까지 첨부할 수 있으며 검수 후 공개됩니다.</li>"
				+ "<li>음란, 불법, 타인 비방 게시물은 예고 없이 삭제됩니다.</li></ul></body></html>"));
	}

	static int count(Map<Integer, Set<String>> joined, Post p) {
		Set<String> s = joined.get(p.idx);
		return s == null ? 0 : s.size();
	}

	static Post find(List<Post> posts, int idx) {
		for (Post p : posts) {
			if (p.idx == idx) return p;
		}
		return null;
	}

	/** One list row under the keys Consult.readFromJson reads; content as HTML. */
	static JSONObject row(Post p, Store.User u) throws Exception {
		JSONObject o = new JSONObject();
		o.put("idx", p.idx).put("userid", p.userId).put("nickname", u.nickname).put("sex", u.sex).put("birthYear", u.birthYear);
		o.put("latitude", p.latitude).put("longitude", p.longitude).put("choco", p.choco);
		o.put("content", p.content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br />"));
		o.put("photoYN", p.photo.isEmpty() ? "N" : "Y").put("photo", p.photo).put("photoConfirmYN", p.photoConfirmYN);
		o.put("showProfilePhotoYN", p.showProfilePhotoYN).put("regDate", p.regDate);
		o.put("user", new JSONObject().put("userid", u.id).put("nickname", u.nickname).put("sex", u.sex).put("birthYear", u.birthYear)
				.put("intro", u.intro).put("latitude", u.latitude).put("longitude", u.longitude).put("photoYN", u.photoYN)
				.put("photoDate", u.photoDate).put("loginDate", u.loginDate));
		return o;
	}
}
