package loopback;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the talk board and people list part of the server replacement: "talk" (list, write,
 * delete, myTalk), "people" and the edit of a signed-in member's profile (StartChain hands the
 * "profile" action of a signed-in session here). Talk photos are kept in store.images under
 * "talk/NAME", profile photos in User.photo; StartChain's /image/ route serves both.
 */
public final class TalkServer {

	/** Page sizes the setup reply gives ("talkCnt", "peopleCnt"). */
	static final int TALK_PAGE = 20;
	static final int PEOPLE_PAGE = 20;

	/** One post of the talk board. */
	public static class Talk {
		public int idx;
		public String userId;
		public String content;
		public String showProfilePhotoYN = "N";
		public String photo = "";
		public double latitude;
		public double longitude;
		public String regDate = Store.now();
	}

	private TalkServer() {
	}

	static void register(final AppServer server) {
		final Store store = server.store;
		server.action("talk", (req, cmd) -> {
			Store.User me = store.users.get(req.session.userId);
			List<Talk> talks = store.list("talk");
			String type = cmd.optString("actionType");
			synchronized (talks) {
				// the board is read by any session (the tab loads before login ends); the rest needs a member
				if (type.equals("list")) return list(store, talks, me, cmd).toString();
				if (me == null) return new JSONObject().put("result", "error").put("errorMsg", "로그인이 필요합니다.").toString();
				if (type.equals("write")) return write(store, talks, me, req, cmd).toString();
				if (type.equals("delete")) return delete(talks, me, cmd).toString();
				if (type.equals("myTalk")) return myTalk(talks, me).toString();
			}
			return null;
		});
		server.action("people", (req, cmd) -> people(store, cmd).toString());
	}

	/** Newest first, after the cursor lastIdx, within the category's distance of the device. */
	private static JSONArray list(Store store, List<Talk> talks, Store.User me, JSONObject cmd) throws Exception {
		String category = cmd.optString("category", "all");
		int lastIdx = cmd.optInt("lastIdx");
		double lat = cmd.optDouble("latitude", 0), lng = cmd.optDouble("longitude", 0);
		double radius = category.equals("5km") ? 5 : category.equals("10km") ? 10 : category.equals("20km") ? 20 : -1;
		JSONArray out = new JSONArray();
		for (int i = talks.size() - 1; i >= 0 && out.length() < TALK_PAGE; i--) {
			Talk t = talks.get(i);
			Store.User u = store.users.get(t.userId);
			if (u == null || (lastIdx > 0 && t.idx >= lastIdx)) continue;
			if (category.equals("my") && (me == null || !t.userId.equals(me.id))) continue;
			if (radius > 0 && (lat <= 0 || lng <= 0 || Store.km(lat, lng, t.latitude, t.longitude) > radius)) continue;
			JSONObject o = new JSONObject();
			o.put("idx", t.idx);
			o.put("userid", u.id);
			o.put("nickname", u.nickname);
			o.put("sex", u.sex);
			o.put("birthYear", u.birthYear);
			o.put("area", "");
			o.put("latitude", t.latitude);
			o.put("longitude", t.longitude);
			o.put("content", t.content);
			o.put("photoYN", t.photo.isEmpty() ? "N" : "Y");
			o.put("photo", t.photo);
			o.put("regDate", t.regDate);
			o.put("showProfilePhotoYN", "Y".equals(t.showProfilePhotoYN) && "Y".equals(u.photoYN) ? "Y" : "N");
			out.put(o);
		}
		return out;
	}

	private static JSONObject write(Store store, List<Talk> talks, Store.User me, Request req, JSONObject cmd) throws Exception {
		String content = URLDecoder.decode(cmd.optString("content"), "UTF-8").trim();
		if (content.isEmpty()) return new JSONObject().put("result", "error").put("errorMsg", "내용을 입력해주세요.");
		Talk t = new Talk();
		t.idx = talks.isEmpty() ? 1 : talks.get(talks.size() - 1).idx + 1;
		t.userId = me.id;
		t.content = content;
		t.showProfilePhotoYN = cmd.optString("showProfilePhotoYN", "N");
		t.latitude = cmd.optDouble("latitude", 0) > 0 ? cmd.optDouble("latitude") : me.latitude;
		t.longitude = cmd.optDouble("longitude", 0) > 0 ? cmd.optDouble("longitude") : me.longitude;
		t.regDate = Store.now();
		byte[] image = req.files.get("img");
		if (image != null) {
			t.photo = t.idx + ".png";
			store.images.put("talk/" + t.photo, image);
		}
		talks.add(t);
		return new JSONObject().put("result", "success").put("msg", "글이 등록되었습니다.").put("point", me.point).put("cash", me.cash);
	}

	private static JSONObject delete(List<Talk> talks, Store.User me, JSONObject cmd) throws Exception {
		int idx = cmd.optInt("idx");
		for (Talk t : talks) {
			if (t.idx == idx && t.userId.equals(me.id)) {
				talks.remove(t);
				return new JSONObject().put("result", "success");
			}
		}
		return new JSONObject().put("result", "fail").put("errorMsg", "삭제할 수 없는 글입니다.");
	}

	/** The member's latest post, to prefill the write screen. */
	private static JSONObject myTalk(List<Talk> talks, Store.User me) throws Exception {
		for (int i = talks.size() - 1; i >= 0; i--) {
			Talk t = talks.get(i);
			if (t.userId.equals(me.id)) {
				return new JSONObject().put("result", "success").put("content", t.content).put("showProfilePhotoYN", t.showProfilePhotoYN);
			}
		}
		return new JSONObject().put("result", "none").put("showProfilePhotoYN", "N");
	}

	/**
	 * Members of the category's sex ("_f"/"_m"): "n_" nearest to the device first (positions
	 * known), "r_" latest login first; "limit" is the number of rows the app already has.
	 */
	private static JSONArray people(Store store, JSONObject cmd) throws Exception {
		String category = cmd.optString("category", "all");
		final double lat = cmd.optDouble("latitude", 0), lng = cmd.optDouble("longitude", 0);
		String sex = category.endsWith("_f") ? "F" : category.endsWith("_m") ? "M" : null;
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User u : store.users.values()) {
			if ("Y".equals(u.blockYN) || u.nickname.isEmpty() || (sex != null && !sex.equals(u.sex))) continue;
			if (!category.startsWith("r_") && (u.latitude <= 0 || u.longitude <= 0)) continue;
			found.add(u);
		}
		if (category.startsWith("r_")) {
			found.sort(Comparator.comparing((Store.User u) -> u.loginDate).reversed().thenComparing(u -> u.id));
		} else {
			found.sort(Comparator.comparingDouble((Store.User u) -> Store.km(lat, lng, u.latitude, u.longitude)).thenComparing(u -> u.id));
		}
		JSONArray out = new JSONArray();
		for (int i = Math.max(cmd.optInt("limit"), 0); i < found.size() && out.length() < PEOPLE_PAGE; i++) {
			Store.User u = found.get(i);
			JSONObject o = new JSONObject();
			o.put("userid", u.id);
			o.put("nickname", u.nickname);
			o.put("sex", u.sex);
			o.put("birthYear", u.birthYear);
			o.put("area", "");
			o.put("latitude", u.latitude);
			o.put("longitude", u.longitude);
			o.put("photoYN", u.photoYN);
			o.put("intro", u.intro);
			o.put("loginDate", u.loginDate.isEmpty() ? u.regDate : u.loginDate);
			out.put(o);
		}
		return out;
	}

	/** "profile" of a signed-in session: the edit screen's save, with an optional new photo. */
	static String editProfile(Store store, Request req, JSONObject cmd) throws Exception {
		Store.User u = store.users.get(req.session.userId);
		if (u == null) return null;
		String nickname = URLDecoder.decode(cmd.optString("nickname"), "UTF-8");
		for (Store.User other : store.users.values()) {
			if (other != u && other.nickname.equals(nickname)) {
				return new JSONObject().put("result", "error").put("errorMsg", "이미 사용중인 닉네임입니다.").toString();
			}
		}
		u.nickname = nickname;
		u.sex = cmd.optString("sex", u.sex);
		u.birthYear = cmd.optInt("birthYear", u.birthYear);
		u.intro = URLDecoder.decode(cmd.optString("intro"), "UTF-8");
		byte[] photo = req.files.get("img");
		if (photo != null) {
			u.photo = photo;
			u.photoYN = "Y";
			u.photoDate = Store.now();
		}
		return StartChain.userReply(u).toString();
	}
}
