package loopback;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the ad servers of com.igaworks.adpopcorn (offer list OffersBEQ, CS inquiry PostCSBEQ,
 * video reward CompleteRewardVideo), holding campaigns, the auth keys issued per ad id,
 * participations and inquiries in the store. Requests carry q = Base64(URL-encoded k=v&...).
 */
public final class AdpopcornServer {

	static final String CAMPAIGNS = "adpopcorn.campaigns", AUTHKEYS = "adpopcorn.authkeys",
			PARTICIPATIONS = "adpopcorn.participations", INQUIRIES = "adpopcorn.inquiries";
	static final int PAGE_SIZE = 10;

	private AdpopcornServer() {
	}

	static void register(AppServer server) {
		server.route("/ap/v3/sdk/media/mediaservice.svc/OffersBEQ", req -> offers(server, req));
		server.route("/ap/v3/sdk/media/MediaService.svc/PostCSBEQ", req -> inquiry(server, req));
		server.route("/ap/v3/cmm/conversion/conversionservice.svc/CompleteRewardVideo", req -> reward(server, req));
		// campaign images: the SDK's own pictures, by name
		server.route("/adpopcorn/media/", req -> {
			java.io.InputStream in = AdpopcornServer.class.getClassLoader()
					.getResourceAsStream("com/igaworks/adpopcorn/res/" + req.path.substring(req.path.lastIndexOf('/') + 1));
			return in == null ? Response.notFound() : Response.bytes(AppServer.readAll(in), "image/png");
		});
	}

	/** Adds a campaign (Title, RewardMessage, VideoUrl, ... as OffersBEQ sends them) with its own sign key. */
	public static synchronized JSONObject addCampaign(AppServer server, JSONObject campaign) throws Exception {
		List<JSONObject> campaigns = server.store.list(CAMPAIGNS);
		campaigns.add(campaign.put("Id", campaigns.size() + 1).put("SignKey", server.randomHex(16)));
		return campaign;
	}

	static synchronized Response offers(AppServer server, Request req) throws Exception {
		Map<String, String> q = decode(req.param("q"));
		String adId = q.get("adid");
		int page = Integer.parseInt(q.get("page"));
		JSONArray list = new JSONArray();
		List<JSONObject> campaigns = server.store.list(CAMPAIGNS);
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(campaigns.size(), page * PAGE_SIZE); i++) {
			JSONObject c = new JSONObject(campaigns.get(i).toString());
			// a campaign already rewarded comes without auth key (the SDK shows it as free)
			c.put("AuthKey", participation(server, c.getInt("Id"), adId) != null ? "" : authKey(server, c.getInt("Id"), adId));
			list.put(c);
		}
		return json(new JSONObject().put("Result", true).put("ResultCode", 1).put("ResultMsg", "OK").put("Campaigns", list));
	}

	static synchronized Response inquiry(AppServer server, Request req) throws Exception {
		Map<String, String> q = decode(req.param("q"));
		String msg = q.get("msg"), email = q.get("email");
		boolean ok = msg != null && !msg.isEmpty() && email != null && email.contains("@");
		if (ok) {
			JSONObject inquiry = new JSONObject().put("authkey", q.get("authkey")).put("msg", msg).put("email", email)
					.put("etc", "true".equals(q.get("etc"))).put("date", Store.now());
			server.store.list(INQUIRIES).add(inquiry);
		}
		return json(new JSONObject().put("Result", ok));
	}

	static synchronized Response reward(AppServer server, Request req) throws Exception {
		Map<String, String> q = req.param("q") != null ? decode(req.param("q")) : req.query;
		JSONObject issued = null;
		for (JSONObject k : server.store.<JSONObject>list(AUTHKEYS)) {
			if (k.getString("AuthKey").equals(q.get("authkey"))) issued = k;
		}
		if (issued == null) return result(false, 1000, "유효하지 않은 인증키입니다.");
		JSONObject campaign = server.store.<JSONObject>list(CAMPAIGNS).get(issued.getInt("CampaignId") - 1);
		if (!sign(campaign.getString("SignKey"), q.get("authkey")).equals(q.get("sign"))) return result(false, 999, "서명이 올바르지 않습니다.");
		if (participation(server, issued.getInt("CampaignId"), issued.getString("AdId")) != null) {
			return result(false, 2000, "이미 참여한 광고입니다.");
		}
		server.store.list(PARTICIPATIONS).add(new JSONObject().put("CampaignId", issued.getInt("CampaignId"))
				.put("AdId", issued.getString("AdId")).put("Network", q.get("network")).put("Date", Store.now()));
		return result(true, 1, "OK");
	}

	static JSONObject participation(AppServer server, int campaignId, String adId) throws Exception {
		for (JSONObject p : server.store.<JSONObject>list(PARTICIPATIONS)) {
			if (p.getInt("CampaignId") == campaignId && p.getString("AdId").equals(adId)) return p;
		}
		return null;
	}

	static String authKey(AppServer server, int campaignId, String adId) throws Exception {
		List<JSONObject> keys = server.store.list(AUTHKEYS);
		for (JSONObject k : keys) {
			if (k.getInt("CampaignId") == campaignId && k.getString("AdId").equals(adId)) return k.getString("AuthKey");
		}
		String key = server.randomHex(12);
		keys.add(new JSONObject().put("AuthKey", key).put("CampaignId", campaignId).put("AdId", adId));
		return key;
	}

	/** The SDK's signature: HMAC-SHA256 of the auth key with the campaign's sign key, hex. */
	static String sign(String signKey, String authKey) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac.doFinal(authKey.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** q arrives form-decoded, so a Base64 '+' came as a space. */
	static Map<String, String> decode(String q) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (q == null) return map;
		String text = URLDecoder.decode(new String(Base64.getDecoder().decode(q.replace(' ', '+')), StandardCharsets.UTF_8), "UTF-8");
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return map;
	}

	static Response result(boolean ok, int code, String msg) throws Exception {
		return json(new JSONObject().put("Result", ok).put("ResultCode", code).put("ResultMsg", msg));
	}

	static Response json(JSONObject o) {
		Response r = Response.text(o.toString());
		r.contentType = "application/json; charset=utf-8";
		return r;
	}
}
