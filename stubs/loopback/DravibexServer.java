package loopback;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kr.co.dravibex.EngineFile;

import org.json.JSONObject;

/**
 * Stand-in: the 3D ad server of the Adlib SDK (kr.co.dravibex). GET /dravibex/ad?type= answers
 * with an ad built from the stored entries (list "dravibex.ads", JSON objects with id, type,
 * cg_time, cg_ircnt, rule, picky, and "pak":false for an answer without pak_path) or
 * {"error":200}; /dravibex/pak/ID is the contents package, /dravibex/engine/1127 the engine
 * package (entries sized as EngineFile says), and every /dravibex/report/KIND request is recorded
 * in list "dravibex.reports" as {kind, params...}.
 */
public class DravibexServer {

	static void register(final AppServer server) {
		try {
			server.store.list("dravibex.ads").add(new JSONObject().put("id", "1").put("type", 6).put("cg_time", 1)
					.put("cg_ircnt", 1).put("picky", "adId=1").put("rule", new JSONObject()
							.put("idx01", new JSONObject().put("action_no", "01").put("action_value", ""))
							.put("idx07", new JSONObject().put("action_no", "07").put("action_value", ""))));
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
		server.route("/dravibex/ad", req -> {
			String base = server.baseUrl() + "/dravibex/";
			for (Object o : server.store.list("dravibex.ads")) {
				JSONObject e = (JSONObject) o;
				if (!String.valueOf(e.getInt("type")).equals(req.param("type"))) continue;
				String id = e.getString("id");
				String report = base + "report/";
				JSONObject ad = new JSONObject().put("imp", report + "imp?ad=" + id)
						.put("view", report + "view?ad=" + id + "&start={START}&end={END}&duration={DURATION}&ircnt={IRCNT}")
						.put("interaction", report + "interaction?ad=" + id + "&idx01={IDX01}&idx07={IDX07}&idx10={IDX10}")
						.put("expand", report + "expand?ad=" + id).put("cg_time", e.getInt("cg_time"))
						.put("cg_ircnt", e.getInt("cg_ircnt")).put("rule", e.getJSONObject("rule")).put("picky", e.getString("picky"));
				return Response.text(new JSONObject().put("pak_path", e.optBoolean("pak", true) ? base + "pak/" + id : null).put("ad", ad).toString());
			}
			return Response.text("{\"error\":200}");
		});
		server.route("/dravibex/pak/", req -> Response.bytes(zip(new String[] { "data.json" },
				new byte[][] { ("{\"ad\":\"" + req.path.substring(14) + "\"}").getBytes("UTF-8") }), "application/zip"));
		server.route("/dravibex/engine/1127", req -> {
			EngineFile[] files = EngineFile.values();
			String[] names = new String[files.length];
			byte[][] data = new byte[files.length][];
			for (int i = 0; i < files.length; i++) {
				names[i] = files[i].getFileName();
				data[i] = new byte[(int) files[i].getFileSize()];
			}
			return Response.bytes(zip(names, data), "application/zip");
		});
		server.route("/dravibex/report/", req -> {
			JSONObject r = new JSONObject().put("kind", req.path.substring(17));
			for (java.util.Map.Entry<String, String> q : req.query.entrySet()) r.put(q.getKey(), q.getValue());
			List<Object> reports = server.store.list("dravibex.reports");
			synchronized (reports) {
				reports.add(r);
			}
			return Response.text("OK");
		});
	}

	static byte[] zip(String[] names, byte[][] data) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < names.length; i++) {
			zip.putNextEntry(new ZipEntry(names[i]));
			zip.write(data[i]);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}
}
