package loopback;

import android.util.Base64;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Stand-in: the start chain's part of the server replacement: setup ("init"), login, sign-up
 * ("profile" for a session without a user), the device confirmation, and the images served
 * at the prefixes the setup reply gives.
 */
final class StartChain {

	private StartChain() {
	}

	static void register(final AppServer server) {
		final Store store = server.store;
		server.action(server.initAction, (req, cmd) -> {
			String base = server.baseUrl();
			JSONObject r = new JSONObject();
			r.put("token", req.session.token);
			r.put("adList", "tad,cauly");
			r.put("payType", "google");
			r.put("talkImg", base + "/image/talk?file=");
			r.put("talkCnt", 20);
			r.put("peopleCnt", 20);
			r.put("chatImg", base + "/image/chat?file=");
			r.put("photoImg", base + "/image/photo?file=");
			r.put("profileImg", base + "/image/profile?file=");
			r.put("consultImgUrl", base + "/image/consult?file=");
			r.put("firstAd", "tad");
			r.put("version", store.version);
			RandomChatServer.setupReply(r);
			if (store.notice != null) {
				r.put("notice", store.notice);
				r.put("finishYN", store.finishYN);
			}
			return r.toString();
		});
		server.action("login", (req, cmd) -> {
			String deviceId = cmd.optString("deviceId");
			req.session.deviceId = deviceId;
			req.session.registId = req.form.containsKey("registId") ? String.valueOf(req.form.get("registId")) : "";
			Store.User u = store.userByDevice(deviceId);
			JSONObject r = new JSONObject();
			if (u == null) {
				req.session.userId = "";
				return r.put("result", "profile").toString();
			}
			if ("Y".equals(u.blockYN)) {
				return r.put("result", "block").put("errorMsg", "이용이 정지된 계정입니다.").toString();
			}
			u.latitude = cmd.optDouble("latitude", u.latitude);
			u.longitude = cmd.optDouble("longitude", u.longitude);
			u.email = cmd.optString("email", u.email);
			u.registId = req.session.registId;
			u.loginDate = Store.now();
			req.session.userId = u.id;
			return userReply(u).toString();
		});
		server.action("profile", (req, cmd) -> {
			if (!req.session.userId.isEmpty()) return TalkServer.editProfile(store, req, cmd); // edit of a signed-in profile
			String nickname = URLDecoder.decode(cmd.optString("nickname"), "UTF-8");
			for (Store.User other : store.users.values()) {
				if (other.nickname.equals(nickname)) {
					return new JSONObject().put("result", "error").put("errorMsg", "이미 사용중인 닉네임입니다.").toString();
				}
			}
			Store.User u = store.newUser(req.session.deviceId);
			u.nickname = nickname;
			u.sex = cmd.optString("sex");
			u.birthYear = cmd.optInt("birthYear");
			u.intro = URLDecoder.decode(cmd.optString("intro"), "UTF-8");
			u.recommenderId = URLDecoder.decode(cmd.optString("recommenderId"), "UTF-8");
			u.registId = req.session.registId;
			u.loginDate = Store.now();
			req.session.userId = u.id;
			return userReply(u).toString();
		});
		server.action("appDeviceConfirm", (req, cmd) -> {
			Store.User u = store.users.get(cmd.optString("userid"));
			if (u == null || u.otp.isEmpty() || !u.otp.equals(cmd.optString("otp"))) return "fail";
			u.otp = "";
			return "success";
		});
		server.route("/image/", req -> {
			String kind = req.path.substring("/image/".length());
			String file = req.query.get("file");
			byte[] image = null;
			if (kind.equals("profile") && file != null) {
				Store.User u = store.users.get(new String(Base64.decode(file, Base64.DEFAULT), "UTF-8"));
				image = u == null ? null : u.photo;
			} else if (file != null) {
				image = store.images.get(kind + "/" + file);
			}
			return image == null ? Response.notFound() : Response.bytes(image, "image/jpeg");
		});
	}

	/** The user's fields under the keys the app's login and sign-up replies read. */
	static JSONObject userReply(Store.User u) throws Exception {
		JSONObject r = new JSONObject();
		r.put("result", "success");
		r.put("userid", u.id);
		r.put("point", u.point);
		r.put("cash", u.cash);
		r.put("nickname", u.nickname);
		r.put("sex", u.sex);
		r.put("birthYear", u.birthYear);
		r.put("photoYN", u.photoYN);
		r.put("intro", u.intro);
		r.put("photoDate", u.photoDate);
		r.put("mobile", u.mobile);
		r.put("payType", "google");
		r.put("videocandyunit", 30);
		r.put("isShowExtraPayment", false);
		return r;
	}
}
