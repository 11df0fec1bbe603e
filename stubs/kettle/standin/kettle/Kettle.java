package standin.kettle;

import com.calvenex.appkettle.common.utils.AcrossUtils;
import com.calvenex.appkettle.common.utils.HexUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the kettle itself: its state, the "AA" frames of function codes 31-53 it answers, and the
 * heating it does. Every field that is not transient is state: the control reads and sets it by name.
 * Status: 0 jug off base/empty, 1 scale not set up, 2 off, 3 standby, 4 boiling, 5 keep-warm. The water heats
 * 2 degrees per 100 ms to the target, then keeps warm (keepWarm minutes, counted down to 0, then standby; the
 * status block gives them in seconds, as the app reads it) or goes to standby; it cools 1 degree per 2 s to 20.
 * The kettle's clock runs 60 times fast: a keep-warm minute or a minute of schedule countdown passes in one real
 * second. Each change of the status block is pushed as a 36 frame.
 */
public class Kettle {

	interface Listener {
		void push(String frames);
	}

	public String id, key, apSsid, router = "KettleLab", routerPwd = "", serial = "SN0001", version = "1.0.1",
			newVersion = "1.0.2", icVersion = "1.0", local = "", wifis = "KettleLab,Neighbour", received = "";
	public String user = "000000000000", schedule = "0000000000000000000000000000";
	public boolean online = true, cloud = true, encrypt = true;
	public int status = 2, boilMode, temp = 20, target = 100, volume = 1000, keepWarm, keepWarmDefault = 30, brew,
			delay, countdown, power = 2400, lag; // lag: ms the device cloud takes to answer (a slow network)

	final transient CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
	private final transient ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
	private final transient String[] defaults;
	private transient long ticks;
	private transient String last;

	Kettle(String id, String key, String apSsid) {
		defaults = new String[] { id, key, apSsid };
		reset();
		clock.scheduleAtFixedRate(() -> {
			try {
				tick();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, 100, 100, TimeUnit.MILLISECONDS);
	}

	private void reset() {
		try {
			for (Field f : state())
				f.set(this, f.get(template));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		id = defaults[0];
		key = defaults[1];
		apSsid = defaults[2];
	}

	/** The field values a kettle starts with (read by reset). */
	private static final Kettle template = new Kettle();

	private Kettle() {
		defaults = null;
	}

	private static List<Field> state() {
		List<Field> fields = new ArrayList<>();
		for (Field f : Kettle.class.getDeclaredFields())
			if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0)
				fields.add(f);
		return fields;
	}

	/** One control line: "get", "reset", or "set {json of fields}"; answers the state as one JSON line. */
	synchronized String control(String line) throws Exception {
		if (line.startsWith("reset"))
			reset();
		else if (line.startsWith("set ")) {
			JSONObject o = new JSONObject(line.substring(4));
			for (Field f : state())
				if (o.has(f.getName()))
					f.set(this, f.getType() == int.class ? o.getInt(f.getName())
							: f.getType() == boolean.class ? (Object) o.getBoolean(f.getName()) : o.getString(f.getName()));
		}
		JSONObject o = new JSONObject();
		for (Field f : state())
			o.put(f.getName(), f.get(this));
		return o.toString();
	}

	boolean reachable(boolean viaCloud) {
		return online && (cloud || !viaCloud);
	}

	/** The status block of reply 36 (and of deviceStatus in the probe reply). */
	synchronized String block() {
		return hex(boilMode, 1) + hex(status, 1) + hex(keepWarm * 60, 2) + hex(temp, 1) + hex(target, 1) + hex(volume, 2)
				+ hex(brew, 1) + hex(delay, 1);
	}

	/** The AP-name JSON the kettle reports (probe reply, remote probe). */
	synchronized String apName() throws Exception {
		return new JSONObject().put("devRouter", router).put("AP_ssid", apSsid).put("serialNumber", 0).put("power", power)
				.put("deviceStatus", block()).toString();
	}

	/** The probe reply: deviceId#key#mcutypeName#version#mcuVersion#data#apName (mcuVersion with && = encrypted). */
	synchronized String probeReply() throws Exception {
		return id + "#" + key + "#GD#" + version + "#" + (encrypt ? "&&1" : "1") + "#0000#" + apName();
	}

	/** Answers every valid frame in data (hex text of AA frames); the replies, concatenated. */
	synchronized String handle(String data) {
		StringBuilder out = new StringBuilder();
		for (Object o : AcrossUtils.getDataMsgs(data == null ? "" : data)) {
			String m = (String) o;
			if (!AcrossUtils.verifyMsg(m))
				continue;
			m = AcrossUtils.replaceAllAA55ToAA(m);
			String func = m.substring(24, 26).toUpperCase();
			received = (received.length() > 300 ? received.substring(received.length() - 300) : received)
					+ (received.isEmpty() ? "" : ",") + func;
			String content = answer(func, m.substring(30, m.length() - 2).toUpperCase(), m.substring(10, 22));
			if (content != null)
				out.append(frame(m.substring(6, 8), func.equals("36") ? user : m.substring(10, 22), m.substring(22, 24), func,
						content));
		}
		return out.toString();
	}

	private String answer(String func, String c, String from) {
		switch (func) {
		case "33":
			return "C8" + field(HexUtils.Str2HexString(serial)) + field(HexUtils.Str2HexString(router))
					+ field(HexUtils.Str2HexString(icVersion)) + field(HexUtils.Str2HexString(version))
					+ field(HexUtils.Str2HexString(String.valueOf(power)));
		case "35":
			serial = HexUtils.HexStr2String(c.substring(2, 2 + 2 * num(c, 0, 2)));
			return "C8";
		case "36":
			return "C8" + block();
		case "37":
			target = Math.min(100, target + 1);
			return "C8";
		case "38":
			target = Math.max(40, target - 1);
			return "C8";
		case "39":
			int error = status == 0 ? 0 : status == 4 ? 4 : status == 1 || volume == 0 ? 1 : volume > 1750 ? 2
					: temp >= num(c, 2, 4) ? 3 : -1;
			if (error >= 0)
				return hex(error, 1);
			boil(num(c, 0, 2), num(c, 2, 4), num(c, 4, 6), num(c, 6, 8), num(c, 8, 10), from);
			return "C8";
		case "3A":
		case "3C":
			if (status == 4 || status == 5)
				standby(3);
			return "C8";
		case "3B":
			if (status == 3) {
				status = 5;
				keepWarm = keepWarmDefault;
			}
			return "C8";
		case "3D":
			String[] names = wifis.split(",");
			StringBuilder list = new StringBuilder("C8" + hex(names.length, 1));
			for (int i = 0; i < names.length; i++)
				list.append(hex(i, 1)).append(field(HexUtils.Str2HexString(names[i])))
						.append(field(HexUtils.Str2HexString(names[i]))).append("01").append(hex(90 - 10 * i, 1));
			return list.toString();
		case "3E":
			int l1 = 2 * num(c, 0, 2);
			router = HexUtils.HexStr2String(c.substring(2, 2 + l1));
			routerPwd = HexUtils.HexStr2String(c.substring(4 + l1, 4 + l1 + 2 * num(c, 2 + l1, 4 + l1)));
			return "C8";
		case "41":
			if (status == 2)
				status = 3;
			return "C8";
		case "42":
			if (status >= 3)
				standby(2);
			return "C8";
		case "43":
			return "C8" + schedule.substring(0, 4) + hex(countdown, 3) + schedule.substring(10);
		case "44":
			schedule = c;
			countdown = num(c, 0, 2) == 0 ? 0 : num(c, 4, 10);
			return "C8";
		case "45":
			apSsid = HexUtils.HexStr2String(c.substring(4, 4 + 2 * num(c, 2, 4)));
			return "C8";
		case "48":
		case "49":
			return "C86400";
		case "4A":
			int min = num(c, 0, c.length());
			keepWarmDefault = min;
			if (status == 4)
				keepWarm = min;
			else if (status == 5 && min == 0)
				standby(3);
			else if (status == 5 || status == 3 && min > 0 && temp >= 60) {
				status = 5;
				keepWarm = min;
			}
			return "C8";
		case "52":
			local = HexUtils.HexStr2String(c.substring(2, 2 + 2 * num(c, 0, 2)));
			return "C8";
		case "53":
			return "C8" + field(HexUtils.Str2HexString(local));
		case "31":
		case "32":
		case "34":
		case "3F":
		case "46":
		case "47":
			return "C8";
		default:
			return null;
		}
	}

	private void boil(int mode, int to, int warm, int brewMin, int delaySec, String from) {
		boilMode = mode;
		target = to;
		keepWarm = warm;
		brew = brewMin;
		delay = delaySec;
		user = from;
		status = 4;
	}

	private void standby(int to) {
		status = to;
		keepWarm = 0;
	}

	private synchronized void tick() {
		ticks++;
		if (status == 4) {
			temp = Math.min(target, temp + 2);
			if (temp >= target)
				status = keepWarm > 0 ? 5 : 3;
		} else if (status == 5 && keepWarm <= 0)
			standby(3); // after the count of 0 was reported
		else if (status == 5 && ticks % 10 == 0)
			keepWarm--;
		else if (status != 5 && temp > 20 && ticks % 20 == 0)
			temp--;
		if (countdown > 0 && ticks % 10 == 0 && (countdown = Math.max(0, countdown - 60)) == 0 && online
				&& (status == 2 || status == 3) && volume > 0 && temp < num(schedule, 2, 4))
			boil(num(schedule, 0, 2), num(schedule, 2, 4), num(schedule, 18, 20), num(schedule, 14, 16),
					num(schedule, 16, 18), hex(num(schedule, 22 + 2 * num(schedule, 20, 22), 28 + 2 * num(schedule, 20, 22)), 6));
		String now = block();
		if (!now.equals(last)) {
			last = now;
			if (online) {
				String frame = frame("00", user, "00", "36", "C8" + now);
				for (Listener l : listeners)
					l.push(frame);
			}
		}
	}

	/** Firmware update (device cloud app_cmd 24): the new version is running 5 s later. */
	void update() {
		clock.schedule(() -> {
			synchronized (this) {
				version = newVersion;
			}
		}, 5, TimeUnit.SECONDS);
	}

	/** Smart-config received: the kettle joins the router it was given. */
	synchronized void configured(String ssid, String pwd) {
		router = ssid;
		routerPwd = pwd;
	}

	/** An AA frame as AcrossGetTool builds it: LEN ENC PORT USER SERIAL FUNC 0000 CONTENT, AA escaped, checksum. */
	static String frame(String enc, String user, String serial, String func, String content) {
		String msg = enc + "00" + user + serial + func + "0000" + content;
		msg = AcrossUtils.replaceAllAA2AA55(HexUtils.getAcrossHexFrameLength(msg) + msg);
		return "AA" + msg + AcrossUtils.replaceAllAA2AA55(HexUtils.getAcrossSignHex(msg));
	}

	private static String field(String hexText) {
		return HexUtils.getHexStrHexLength(hexText) + hexText;
	}

	private static String hex(int value, int bytes) {
		return AcrossUtils.convertIntVal2HexValue(value, bytes);
	}

	private static int num(String hex, int from, int to) {
		return to > from ? Integer.parseInt(hex.substring(from, to), 16) : 0;
	}
}
