package loopback;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the near, ranking and video-talk tabs' part of the server replacement: "people" with
 * actionType "near", "videochatrank", and "faceTalk" list / myTalk / write / delete.
 */
public final class TabsServer {

	/** Page sizes: the near grid and the ranking ask for page/offset 0; the board pages by talkCnt. */
	static final int GRID_PAGE = 30;
	static final int TALK_PAGE = 20;

	/** A video talk, kept in store.list("faceTalk"), newest last. */
	public static class FaceTalk {
		public int idx;
		public String userId;
		public String content;
		public String photo = "";
		public String showProfilePhotoYN = "N";
		public double latitude;
		public double longitude;
		public String regDate = Store.now();
	}

	/** Area names by the nearest of these centres (name, latitude, longitude). */
	private static final Object[][] AREAS = { { "서울", 37.5665, 126.9780 }, { "인천", 37.4563, 126.7052 },
			{ "수원", 37.2636, 127.0286 }, { "춘천", 37.8813, 127.7298 }, { "대전", 36.3504, 127.3845 },
			{ "대구", 35.8714, 128.6014 }, { "광주", 35.1595, 126.8526 }, { "부산", 35.1796, 129.0756 },
			{ "울산", 35.5384, 129.3114 }, { "제주", 33.4996, 126.5312 } };

	private TabsServer() {
	}

	static void register(final AppServer server) {
		final Store store = server.store;
		server.action("people/near", (req, cmd) -> {
			String category = cmd.optString("category");
			double lat = cmd.optDouble("latitude"), lng = cmd.optDouble("longitude");
			List<Store.User> found = new ArrayList<Store.User>();
			for (Store.User u : store.users.values()) {
				if ((u.latitude != 0 || u.longitude != 0) && inNearCategory(u, category)) found.add(u);
			}
			found.sort(Comparator.comparingDouble(u -> Store.km(lat, lng, u.latitude, u.longitude)));
			return users(found, cmd.optInt("limit") * GRID_PAGE, false).toString();
		});
		server.action("videochatrank", (req, cmd) -> {
			String category = cmd.optString("category");
			String sex = category.endsWith("_m") ? "M" : "F";
			List<Store.User> found = new ArrayList<Store.User>();
			for (Store.User u : store.users.values()) {
				if (sex.equals(u.sex) && (category.startsWith("p_") || !u.loginDate.isEmpty())) found.add(u);
			}
			if (category.startsWith("p_")) {
				found.sort((a, b) -> b.videoChatCount - a.videoChatCount);
			} else {
				found.sort((a, b) -> b.loginDate.compareTo(a.loginDate));
			}
			return users(found, cmd.optInt("limit"), true).toString();
		});
		server.action("faceTalk", (req, cmd) -> {
			List<FaceTalk> talks = store.list("faceTalk");
			String type = cmd.optString("actionType");
			String me = req.session.userId;
			synchronized (talks) {
				if (type.equals("list")) {
					return faceTalks(store, talks, me, cmd).toString();
				}
				FaceTalk mine = null;
				for (FaceTalk t : talks) {
					if (t.userId.equals(me)) mine = t;
				}
				if (type.equals("myTalk")) {
					JSONObject r = new JSONObject().put("result", mine == null ? "none" : "success");
					if (mine != null) r.put("content", mine.content).put("showProfilePhotoYN", mine.showProfilePhotoYN);
					return r.toString();
				}
				if (type.equals("write")) {
					Store.User u = store.users.get(me);
					if (u == null) return new JSONObject().put("result", "fail").put("errorMsg", "로그인이 필요합니다.").toString();
					FaceTalk t = new FaceTalk();
					t.idx = talks.isEmpty() ? 1 : talks.get(talks.size() - 1).idx + 1;
					t.userId = me;
					t.content = URLDecoder.decode(cmd.optString("content"), "UTF-8");
					t.showProfilePhotoYN = cmd.optString("showProfilePhotoYN", "N");
					t.latitude = cmd.optDouble("latitude", u.latitude);
					t.longitude = cmd.optDouble("longitude", u.longitude);
					t.regDate = Store.now();
					if (req.files.containsKey("img")) {
						t.photo = "facetalk_" + t.idx + ".png";
						store.images.put("talk/" + t.photo, req.files.get("img"));
					}
					// one video talk per member: a new one replaces the old
					talks.remove(mine);
					talks.add(t);
					return new JSONObject().put("result", "success").put("msg", "영톡이 등록되었습니다.")
							.put("point", u.point).put("cash", u.cash).toString();
				}
				if (type.equals("delete")) {
					for (FaceTalk t : talks) {
						if (t.idx == cmd.optInt("idx") && t.userId.equals(me)) {
							talks.remove(t);
							return new JSONObject().put("result", "success").toString();
						}
					}
					return new JSONObject().put("result", "fail").put("errorMsg", "삭제할 수 없는 영톡입니다.").toString();
				}
			}
			return null;
		});
	}

	/** F / M by sex, 10 / 20 / 30 by Korean-age decade, 40 for forty and over. */
	static boolean inNearCategory(Store.User u, String category) {
		if (category.equals("F") || category.equals("M")) return category.equals(u.sex);
		int decade = (Calendar.getInstance().get(Calendar.YEAR) - u.birthYear + 1) / 10 * 10;
		return String.valueOf(Math.min(decade, 40)).equals(category);
	}

	private static JSONArray users(List<Store.User> list, int from, boolean loginDate) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = from; i < list.size() && i < from + GRID_PAGE; i++) {
			Store.User u = list.get(i);
			JSONObject o = person(u, u.latitude, u.longitude).put("intro", u.intro);
			if (loginDate) o.put("loginDate", u.loginDate);
			a.put(o);
		}
		return a;
	}

	private static JSONObject person(Store.User u, double lat, double lng) throws Exception {
		return new JSONObject().put("userid", u.id).put("nickname", u.nickname).put("sex", u.sex)
				.put("birthYear", u.birthYear).put("area", area(lat, lng)).put("latitude", lat).put("longitude", lng)
				.put("photoYN", u.photoYN);
	}

	/** Newest first, after lastIdx when given; all, within 5/10/20 km of the asker, or the asker's own. */
	private static JSONArray faceTalks(Store store, List<FaceTalk> talks, String me, JSONObject cmd) throws Exception {
		String category = cmd.optString("category");
		int lastIdx = cmd.optInt("lastIdx");
		double lat = cmd.optDouble("latitude"), lng = cmd.optDouble("longitude");
		JSONArray a = new JSONArray();
		for (int i = talks.size() - 1; i >= 0 && a.length() < TALK_PAGE; i--) {
			FaceTalk t = talks.get(i);
			Store.User u = store.users.get(t.userId);
			if (u == null || (lastIdx > 0 && t.idx >= lastIdx)) continue;
			if (category.equals("my") ? !t.userId.equals(me)
					: category.endsWith("km") && Store.km(lat, lng, t.latitude, t.longitude) > Integer.parseInt(category.replace("km", ""))) {
				continue;
			}
			a.put(person(u, t.latitude, t.longitude).put("idx", t.idx).put("content", t.content).put("photoYN", t.photo.isEmpty() ? "N" : "Y")
					.put("photo", t.photo).put("regDate", t.regDate).put("showProfilePhotoYN", t.showProfilePhotoYN));
		}
		return a;
	}

	static String area(double lat, double lng) {
		Object[] best = AREAS[0];
		for (Object[] a : AREAS) {
			if (Store.km(lat, lng, (Double) a[1], (Double) a[2]) < Store.km(lat, lng, (Double) best[1], (Double) best[2])) best = a;
		}
		return (String) best[0];
	}
}
