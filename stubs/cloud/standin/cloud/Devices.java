/*
 * Keeps kettle, schedule, favourite, energy and IFTTT state in static maps shared by every call
 * and emptied by clear whenever CloudServer.start runs. call handles a signed-in user's endpoint
 * by serial number and user id. Binding adds the user to the kettle's users list, which
 * setMachineInfo, getMachineUserList and unbinding check first. Each kettle keeps one schedule,
 * and a new one is refused only while another user's schedule is switched on. Favourites are
 * capped at eight per user, and energy seconds add up under both the kettle key and the
 * kettle/user key. Unknown names answer with status 404.
 */
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The cloud stand-in's kettle, schedule, favourite and energy endpoints, for a signed-in user. */
final class Devices {

	/** Kettles by serial number: what the app last sent of each, and the ids of the users bound to it. */
	static final Map<String, JSONObject> machines = new LinkedHashMap<>();
	/** The one timed boil or baby-bottle schedule of each kettle. */
	static final Map<String, JSONObject> schedules = new LinkedHashMap<>();
	static final Map<String, List<JSONObject>> favourites = new LinkedHashMap<>();
	/** Boil seconds per kettle and per user of that kettle. */
	static final Map<String, Long> seconds = new LinkedHashMap<>();
	static final List<JSONObject> iftttEvents = new ArrayList<>();
	private static final String[] COMMON = { "lang", "OS_TYPE", "OS_VERSION", "OS_MODEL", "token", "akloginType",
			"akloginIdentificationCode" };
	private static int nextFavourite = 1;

	private Devices() {
	}

	static void clear() {
		machines.clear();
		schedules.clear();
		favourites.clear();
		seconds.clear();
		iftttEvents.clear();
	}

	static JSONObject call(CloudServer s, String name, JSONObject user, JSONObject req) throws Exception {
		String me = user.getString("userId");
		String sn = req.optString("serialNumber");
		switch (name) {
		case "setUserMachineBinding": {
			JSONObject m = machine(sn);
			fields(m, req, "serialNumber", "macAddress", "SSID", "power");
			if (!has(m.getJSONArray("users"), me))
				m.getJSONArray("users").put(me);
			return CloudServer.ok(null);
		}
		case "setUserMachineCloudIp":
			user.put("cloudIp", req.optString("cloudIp", "bound"));
			return CloudServer.ok(null);
		case "getUserMachineList": {
			JSONArray list = new JSONArray();
			for (JSONObject m : machines.values())
				if (has(m.optJSONArray("users"), me))
					list.put(view(m));
			return CloudServer.ok(list);
		}
		case "setMachineInfo": {
			if (!bound(sn, me))
				return CloudServer.fail("500", "M0001", "The kettle is not bound to this user");
			fields(machines.get(sn), req, "SSID", "power");
			return CloudServer.ok(null);
		}
		case "getMachineUserList": {
			if (!bound(sn, me))
				return CloudServer.fail("500", "M0001", "The kettle is not bound to this user");
			JSONArray list = new JSONArray();
			JSONArray users = machines.get(sn).getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				String id = users.getString(i);
				JSONObject u = s.userById(id);
				list.put(new JSONObject().put("userId", id).put("account", u == null ? "" : u.optString("account")));
			}
			return CloudServer.ok(list);
		}
		case "setUserMachineUnBinding": {
			// The user to unbind is the one named; the caller must be bound to the kettle too.
			if (!bound(sn, me) || !bound(sn, req.optString("userId")))
				return CloudServer.fail("500", "M0001", "The kettle is not bound to this user");
			JSONArray users = machines.get(sn).getJSONArray("users");
			for (int i = users.length() - 1; i >= 0; i--)
				if (users.getString(i).equals(req.optString("userId")))
					users.remove(i);
			return CloudServer.ok(null);
		}
		case "addScheduleInfo": {
			JSONObject old = schedules.get(sn);
			if (old != null && "1".equals(old.optString("scheduleSwitch")) && !old.optString("scheUserId").equals(me))
				return CloudServer.fail("500", "S0001", "Another user's schedule is active");
			JSONObject sc = new JSONObject(req.toString());
			for (String k : COMMON)
				sc.remove(k);
			sc.put("scheUserId", me).put("userId", me).put("machineId", sn).put("id", sn).put("savedAt", System.currentTimeMillis());
			schedules.put(sn, sc);
			return CloudServer.ok(null);
		}
		case "getScheduleInfo":
			return CloudServer.ok(schedules.containsKey(sn) ? schedules.get(sn) : new JSONObject().put("scheduleSwitch", "0"));
		case "getUserFavouritesList":
			return CloudServer.ok(new JSONArray(favouritesOf(me)));
		case "addUserFavourites": {
			if (favouritesOf(me).size() >= 8)
				return CloudServer.fail("500", "F0001", "At most 8 favourites");
			JSONObject f = favourite(new JSONObject().put("id", String.valueOf(nextFavourite++)), req);
			favouritesOf(me).add(f);
			return CloudServer.ok(null);
		}
		case "updateUserFavourites":
		case "delUserFavourites": {
			for (JSONObject f : favouritesOf(me))
				if (f.getString("id").equals(req.optString("favoId"))) {
					if (name.equals("delUserFavourites"))
						favouritesOf(me).remove(f);
					else
						favourite(f, req);
					return CloudServer.ok(null);
				}
			return CloudServer.fail("500", "F0002", "No such favourite");
		}
		case "addEnergyRecord": {
			long t = Long.parseLong(req.optString("totalUsageTime", "0"));
			seconds.merge(sn, t, Long::sum);
			seconds.merge(sn + "/" + me, t, Long::sum);
			return CloudServer.ok(null);
		}
		case "getEnergyRecord":
			return CloudServer.ok(new JSONObject().put("mach", String.valueOf(seconds.getOrDefault(sn, 0L)))
					.put("user", String.valueOf(seconds.getOrDefault(sn + "/" + me, 0L))));
		case "delEnergyRecord":
			// type 1 clears the kettle's total, type 2 the caller's own use of the kettle.
			seconds.remove("1".equals(req.optString("type")) ? sn : sn + "/" + me);
			return CloudServer.ok(null);
		case "addifttt":
			iftttEvents.add(new JSONObject(req.toString()));
			return CloudServer.ok(null);
		case "getFormulaText":
			// Both files are served by this stand-in (media), on this machine.
			return CloudServer.ok(new JSONObject().put("VideoAddr", "https://cloud.example/AppApplication/Weightcalibration.mp4")
					.put("CoverAddr", "https://cloud.example/AppApplication/Weightcalibration.png")
					.put("MainTitle", "Recalibrate the volume").put("Subtitle", "Empty the kettle first")
					.put("FormulaText", "Put the empty kettle on its base, then fill it to the 1.7 l mark."));
		}
		return CloudServer.fail("404", "E0404", "Unknown endpoint " + name);
	}

	/**
	 * The schedule the kettle should run (asked by serial number alone, at app start), as the kettle takes it:
	 * type is the kettle's mode (2 manual, 3 favourite, 4 baby bottle), numbers are whole, and countdown is the
	 * seconds left from now (a weekly schedule whose start has passed counts to the same start a week on).
	 */
	static JSONObject machineSchedule(JSONObject req) throws Exception {
		JSONObject sc = schedules.get(req.optString("serialNumber"));
		if (sc == null || !"1".equals(sc.optString("scheduleSwitch")))
			return CloudServer.fail("500", "S0002", "No active schedule");
		JSONObject m = new JSONObject(sc.toString());
		long left = sc.optLong("countdown") - (System.currentTimeMillis() - sc.getLong("savedAt")) / 1000;
		if (!sc.optString("performDate").replace(",", "").isEmpty())
			left = Math.floorMod(left, 7 * 86400L);
		m.put("countdown", String.valueOf(Math.max(0, left)));
		m.put("type", "2".equals(sc.optString("type")) ? "4" : "2".equals(sc.optString("scheduleType")) ? "3" : "2");
		for (String k : new String[] { "temperature", "brewTimer", "heatTime", "delayTime", "brewExpectTimer" }) {
			String v = sc.optString(k);
			m.put(k, String.valueOf(v.isEmpty() ? 0 : (int) Double.parseDouble(v)));
		}
		return CloudServer.ok(m);
	}

	/** GET /AppApplication/<file>: the recalibration cover (a plain PNG) and video (placeholder bytes). */
	static void media(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath();
		byte[] body;
		if (name.endsWith(".png")) {
			BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 36; y++)
					img.setRGB(x, y, 0x3A7BD5);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			body = png.toByteArray();
		} else if (name.endsWith(".mp4"))
			body = "placeholder video".getBytes(StandardCharsets.UTF_8);
		else {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "video/mp4");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject machine(String sn) throws Exception {
		if (!machines.containsKey(sn))
			machines.put(sn, new JSONObject().put("serialNumber", sn).put("users", new JSONArray()));
		return machines.get(sn);
	}

	private static boolean bound(String sn, String userId) {
		return machines.containsKey(sn) && has(machines.get(sn).optJSONArray("users"), userId);
	}

	private static boolean has(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++)
			if (a.optString(i).equals(v))
				return true;
		return false;
	}

	private static JSONObject view(JSONObject m) throws Exception {
		JSONObject v = new JSONObject(m.toString());
		v.remove("users");
		return v;
	}

	private static void fields(JSONObject to, JSONObject from, String... keys) throws Exception {
		for (String k : keys)
			if (from.has(k))
				to.put(k, from.get(k));
	}

	private static List<JSONObject> favouritesOf(String userId) {
		return favourites.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	private static JSONObject favourite(JSONObject f, JSONObject req) throws Exception {
		fields(f, req, "type", "name", "temperatureUnit", "temperature", "brewTimer", "favouritesSwitch");
		return f;
	}
}
