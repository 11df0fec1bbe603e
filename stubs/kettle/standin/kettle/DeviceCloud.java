package standin.kettle;

import com.calvenex.appkettle.common.utils.HexUtils;
import com.sun.net.httpserver.HttpServer;
import com.telbevan.telbevan.util.Crypto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the device cloud's HTTP side on :6001 (the query server query.example and the device server
 * are one here): POST bodies are the SDK's command JSON, answers are Crypto-encrypted JSON as JsonRequest
 * reads them. app_cmd 101 lists this server for the kettle's id; 61 remote probe (suc 00 online, 02 wrong
 * key, 01 unreachable); 62 relays data2 to the kettle and answers its data3; 10 version query (ver, hw);
 * 24 firmware update.
 */
class DeviceCloud {
	private final Kettle kettle;
	private final String ip;

	DeviceCloud(Kettle kettle, String ip, int port) throws Exception {
		this.kettle = kettle;
		this.ip = ip;
		HttpServer server = HttpServer.create(new InetSocketAddress(ip, port), 0);
		server.createContext("/", ex -> {
			byte[] body;
			try {
				JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				Thread.sleep(kettle.lag);
				body = Crypto.getInstance().encrypt(answer(req).toString());
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(400, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "application/encr");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	private JSONObject answer(JSONObject req) throws Exception {
		String imei = req.optString("imei");
		boolean up = imei.equals(kettle.id) && kettle.reachable(true);
		JSONObject o = new JSONObject().put("app_cmd", req.optString("app_cmd")).put("imei", imei);
		switch (req.optString("app_cmd")) {
		case "101":
			JSONArray asked = req.optJSONArray("list"), ips = new JSONArray(), list = new JSONArray();
			for (int i = 0; asked != null && i < asked.length(); i++)
				if (asked.getString(i).equals(kettle.id)) {
					list.put(kettle.id);
					ips.put(ip);
				}
			return o.put("serverip", ips).put("list", list);
		case "61":
			return o.put("suc", !up ? "01" : kettle.key.equals(req.optString("DevKey")) ? "00" : "02").put("data1",
					kettle.id + "#" + HexUtils.Str2HexString(kettle.apName()));
		case "62":
			return o.put("suc", up ? "00" : "01").put("data3", up ? kettle.handle(req.optString("data2")) : "");
		case "10":
			return o.put("suc", up ? 0 : 1).put("ver", kettle.version).put("hw", kettle.newVersion);
		case "24":
			if (up)
				kettle.update();
			return o.put("result", up ? "00" : "01");
		default:
			return o.put("suc", "01");
		}
	}
}
