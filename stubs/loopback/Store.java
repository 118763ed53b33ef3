package loopback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in support: the server replacement's state, kept in memory for the life of the process. */
public class Store {

	/** A member of the service. */
	public static class User {
		public String id;
		public String deviceId;
		public String registId = "";
		public String nickname = "";
		public String sex = "";
		public int birthYear;
		public String intro = "";
		public String email = "";
		public String mobile = "";
		public String photoYN = "N";
		public byte[] photo;
		public String photoDate = "";
		public int point;
		public int cash;
		public double latitude;
		public double longitude;
		public String blockYN = "N";
		public String loginDate = "";
		public String regDate = "";
		/** The one-time code sent by push to confirm the device, "" once confirmed. */
		public String otp = "";
		public String recommenderId = "";
		/** Video chats the member had: the popular ranking sorts on it. */
		public int videoChatCount;
	}

	/** Setup reply: a server notice (null for none), whether it closes the app, the current app version. */
	public String notice;
	public String finishYN = "N";
	public int version = 31;
	/** Images served under /image/KIND?file=NAME, keyed "KIND/NAME". */
	public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** Named lists an area keeps (talks, consults, events, ...). */
	public final Map<String, List<Object>> lists = new ConcurrentHashMap<String, List<Object>>();
	private int nextUser = 1000;

	public synchronized User userByDevice(String deviceId) {
		for (User u : users.values()) {
			if (deviceId.equals(u.deviceId)) return u;
		}
		return null;
	}

	public synchronized User newUser(String deviceId) {
		User u = new User();
		u.id = String.valueOf(++nextUser);
		u.deviceId = deviceId;
		u.regDate = now();
		users.put(u.id, u);
		return u;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> list(String name) {
		List<Object> l = lists.get(name);
		if (l == null) {
			l = new ArrayList<Object>();
			lists.put(name, l);
		}
		return (List<T>) (List<?>) l;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Distance in km between two coordinates (haversine). */
	public static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
