package loopback;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in: the More tab's and the candy points' part of the server replacement: the web pages
 * (more.php, information.php, gift page, charge notice and logs, cash-out notice, web payment),
 * account deletion ("withdraw"), balances ("point", "pointAccess"), Play purchase verification
 * ("googlePay", credited once per purchase token) and cash-out requests ("pointOut").
 * One candy is 30 units of point + cash; a cash-out's outPoint is candy x 10.
 */
final class MoreServer {

	static final String CREDITS = "more.googlePay", POINT_OUTS = "more.pointOut", GIFTS = "more.gift";

	/** A cash-out request as recorded. */
	static final class PointOut {
		String userId, bank, account, username, jumincode, fileName, date;
		int candy;
		byte[] idCard;
	}

	/** Gifts of the gift page: name and price in candy. */
	static final Map<String, Integer> GIFT_ITEMS = new LinkedHashMap<String, Integer>();
	static {
		GIFT_ITEMS.put("커피 기프티콘", 200);
		GIFT_ITEMS.put("편의점 상품권 5,000원", 300);
		GIFT_ITEMS.put("영화 예매권", 500);
	}

	static final String[][] INFO = {
			{ "guide", "이용안내", "주변 사람들과 톡, 채팅, 상담을 나눌 수 있습니다. 캔디는 쪽지 발송과 영상채팅에 사용됩니다." },
			{ "warning", "불법경고", "음란물, 성매매 알선, 불법 거래 등의 행위는 법에 따라 처벌되며 즉시 이용이 정지됩니다." },
			{ "agreement", "이용약관", "본 약관은 서비스 이용 조건과 절차, 회원과 회사의 권리와 의무를 정합니다." },
			{ "location", "위치정보 이용약관", "회원의 위치정보는 주변 회원과의 거리 표시에만 이용되며 제3자에게 제공되지 않습니다." },
			{ "privacy", "개인정보 처리방침", "회사는 서비스 제공에 필요한 최소한의 개인정보만 처리하며, 탈퇴 시 지체 없이 파기합니다." },
			{ "collection", "개인정보 수집이용", "수집 항목: 기기 식별값, 닉네임, 성별, 출생연도, 위치정보. 목적: 회원 식별과 서비스 제공." } };

	private MoreServer() {
	}

	static void register(AppServer server) {
		final Store store = server.store;
		server.action("point", (req, cmd) -> {
			Store.User u = store.users.get(req.session.userId);
			if (u == null) return new JSONObject().put("result", "fail").toString();
			return new JSONObject().put("result", "success").put("point", u.point).put("cash", u.cash).toString();
		});
		server.action("pointAccess", (req, cmd) -> {
			Store.User u = store.users.get(cmd.optString("userid"));
			if (u == null) return new JSONObject().put("result", "fail").toString();
			return new JSONObject().put("point", u.point).put("cash", u.cash).toString();
		});
		server.action("withdraw", (req, cmd) -> {
			Store.User u = store.users.get(req.session.userId);
			if (u == null) {
				return new JSONObject().put("result", "fail").put("errorMsg", "회원 정보를 찾을 수 없습니다.").toString();
			}
			store.users.remove(u.id);
			req.session.userId = "";
			return new JSONObject().put("result", "success").toString();
		});
		server.action("googlePay", (req, cmd) -> {
			Store.User u = store.users.get(req.session.userId);
			String payInfo = cmd.optString("payInfo");
			if (u == null || !signedByStore(payInfo, cmd.optString("signature"))) return "fail";
			JSONObject pay = new JSONObject(payInfo);
			String sku = pay.optString("productId");
			int units = sku.startsWith("candy_") ? 30 * Integer.parseInt(sku.substring(6))
					: sku.startsWith("cash_") ? Integer.parseInt(sku.substring(5)) : 0;
			if (units <= 0 || pay.optInt("purchaseState", -1) != 0 || !u.id.equals(pay.optString("developerPayload"))) return "fail";
			synchronized (store) {
				List<String[]> credits = store.list(CREDITS);
				for (String[] c : credits) {
					if (c[1].equals(pay.optString("purchaseToken"))) return "success"; // credited before, not consumed yet
				}
				u.cash += units;
				credits.add(new String[] { u.id, pay.optString("purchaseToken"), sku, String.valueOf(units / 30), Store.now() });
			}
			return "success";
		});
		server.action("pointOut", (req, cmd) -> {
			Store.User u = store.users.get(req.session.userId);
			JSONObject r = new JSONObject().put("result", "fail");
			PointOut p = new PointOut();
			p.candy = cmd.optInt("outPoint") / 10;
			p.bank = URLDecoder.decode(cmd.optString("bank"), "UTF-8");
			p.account = cmd.optString("account");
			p.username = URLDecoder.decode(cmd.optString("username"), "UTF-8");
			p.jumincode = cmd.optString("jumincode");
			p.idCard = req.files.get("img");
			p.fileName = req.fileNames.get("img");
			if (u == null) return r.put("errorMsg", "로그인이 필요합니다.").toString();
			if (p.candy <= 0 || p.bank.isEmpty() || p.account.isEmpty() || p.username.isEmpty() || !p.jumincode.matches("\\d{13}")
					|| p.idCard == null) {
				return r.put("errorMsg", "출금 신청 정보가 올바르지 않습니다.").toString();
			}
			synchronized (store) {
				if (!spend(u, p.candy)) return r.put("errorMsg", "보유 캔디가 부족합니다.").toString();
				p.userId = u.id;
				p.jumincode = p.jumincode.substring(0, 6) + "-*******";
				p.date = Store.now();
				store.list(POINT_OUTS).add(p);
			}
			return r.put("result", "success").put("msg", p.candy + "캔디 출금 신청이 접수되었습니다.").toString();
		});

		server.route("/webview/more.php", req -> {
			Store.User u = req.session == null ? null : store.users.get(req.session.userId);
			if (u == null) return page("더보기", "<p>로그인이 필요합니다.</p>");
			return page("더보기", "<p><b>" + esc(u.nickname) + "</b>님, 보유 캔디 <b>" + candy(u) + "</b>캔디</p>"
					+ "<button onclick=\"android.candyUpdate()\">캔디 새로고침</button>"
					+ "<button onclick=\"android.socialShare(location.href, '', 'com.kakao.talk')\">친구에게 알리기</button>"
					+ "<button onclick=\"android.sendEmail('help@chatservice.example', '1:1 문의', '회원번호 " + u.id + "')\">1:1 문의</button>"
					+ "<p id=\"loc\"></p><script>var p = android.getLocation().split('|');"
					+ "document.getElementById('loc').innerText = '내 위치: ' + p[0] + ', ' + p[1];</script>");
		});
		server.route("/webview/information.php", req -> {
			for (String[] info : INFO) {
				if (info[0].equals(req.query.get("type"))) return page(info[1], "<p>" + info[2] + "</p>");
			}
			return Response.notFound();
		});
		server.route("/webview/chargeNotice.php", req -> page("캔디충전 안내",
				"<p>" + ("danal".equals(req.query.get("payType")) ? "휴대폰 결제" : "Google Play 결제") + "로 캔디를 충전합니다.</p>"
						+ "<p>1캔디는 포인트 30에 해당하며, 충전한 캔디는 환불되지 않습니다.</p>"));
		server.route("/webview/pointOutNotice.php", req -> page("출금 안내",
				"<p>출금 신청 시 10%의 수수료가 차감되며, 신분증 사본 확인 후 3영업일 안에 입금됩니다.</p>"));
		server.route("/payment/danal/Ready.php", req -> page("휴대폰 결제",
				"<form method=\"post\" action=\"/payment/danal/Confirm.php\"><p>결제 금액: " + esc(req.query.get("candy")) + "원</p>"
						+ "<input type=\"hidden\" name=\"amount\" value=\"" + esc(req.query.get("candy")) + "\">"
						+ "<input name=\"phone\" placeholder=\"휴대폰 번호\"><button type=\"button\" onclick=\"android.startSmsReceiver()\">인증번호 받기</button>"
						+ "<input id=\"code\" name=\"code\" placeholder=\"인증번호\"><button>결제하기</button></form>"
						+ "<script>function setAuthCode(code) { document.getElementById('code').value = code; android.stopSmsReceiver(); }</script>"));
		// the carrier's payment approval is not reachable from here: no payment is approved
		server.route("/payment/danal/Confirm.php", req -> page("휴대폰 결제",
				"<p>결제가 승인되지 않았습니다.</p><button onclick=\"android.close()\">닫기</button>"));
		server.route("/", req -> {
			String view = req.query.get("view");
			if (!req.path.equals("/") || view == null) return Response.notFound();
			Store.User u = req.session == null ? null : store.users.get(req.session.userId);
			if (view.equals("giftnL") || view.equals("giftSend")) {
				boolean own = u != null && u.deviceId.equals(req.param("deviceId"));
				return gift(store, own ? u : null, view.equals("giftSend") ? req.param("item") : null);
			}
			if (u == null) return page("캔디 내역", "<p>로그인이 필요합니다.</p>");
			StringBuilder rows = new StringBuilder();
			if (view.equals("pointGetLog")) {
				for (String[] c : store.<String[]>list(CREDITS)) {
					if (c[0].equals(u.id)) rows.append("<tr><td>").append(c[4]).append("</td><td>+").append(c[3]).append("캔디</td></tr>");
				}
			} else if (view.equals("pointUseLog")) {
				for (PointOut p : store.<PointOut>list(POINT_OUTS)) {
					if (p.userId.equals(u.id)) rows.append("<tr><td>").append(p.date).append("</td><td>출금 -").append(p.candy).append("캔디</td></tr>");
				}
				for (String[] g : store.<String[]>list(GIFTS)) {
					if (g[0].equals(u.id)) rows.append("<tr><td>").append(g[3]).append("</td><td>").append(esc(g[1])).append(" -").append(g[2]).append("캔디</td></tr>");
				}
			} else {
				return Response.notFound();
			}
			return page("캔디 내역", rows.length() == 0 ? "<p>내역이 없습니다.</p>" : "<table>" + rows + "</table>");
		});
	}

	/** The gift page of user u; with item, first exchanges that gift for candy. */
	static Response gift(Store store, Store.User u, String item) {
		if (u == null) return page("선물하기", "<p>로그인이 필요합니다.</p>");
		String notice = "";
		if (item != null && GIFT_ITEMS.containsKey(item)) {
			synchronized (store) {
				if (spend(u, GIFT_ITEMS.get(item))) {
					store.list(GIFTS).add(new String[] { u.id, item, String.valueOf(GIFT_ITEMS.get(item)), Store.now() });
					notice = "<p><b>" + esc(item) + "</b> 교환이 완료되었습니다.</p>";
				} else {
					notice = "<p>캔디가 부족합니다.</p>";
				}
			}
		}
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, Integer> g : GIFT_ITEMS.entrySet()) {
			list.append("<form method=\"post\" action=\"/?view=giftSend&deviceId=").append(esc(u.deviceId)).append("\">")
					.append("<input type=\"hidden\" name=\"item\" value=\"").append(esc(g.getKey())).append("\">")
					.append(esc(g.getKey())).append(" ").append(g.getValue()).append("캔디 <button>교환</button></form>");
		}
		return page("선물하기", notice + "<p>" + esc(u.nickname) + "님 보유 캔디 " + candy(u) + "캔디</p>" + list);
	}

	static int candy(Store.User u) {
		return (u.point + u.cash) / 30;
	}

	/** Debits candy (30 units each, points first), or returns false when the balance is short. */
	static boolean spend(Store.User u, int candy) {
		int units = candy * 30;
		if (u.point + u.cash < units) return false;
		int fromPoint = Math.min(u.point, units);
		u.point -= fromPoint;
		u.cash -= units - fromPoint;
		return true;
	}

	/** Play signed payInfo: checked against the app's billing key (the same setting the app's token() reads). */
	static boolean signedByStore(String payInfo, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(System.getProperty(AppServer.PAY_TOKEN))));
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(key);
			s.update(payInfo.getBytes("UTF-8"));
			return s.verify(Base64.getDecoder().decode(signature));
		} catch (Exception e) {
			return false;
		}
	}

	static Response page(String title, String body) {
		return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
