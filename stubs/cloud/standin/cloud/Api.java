package standin.cloud;

import org.json.JSONArray;
import org.json.JSONObject;

/** The cloud stand-in's endpoints: the rules each call checks, on the state CloudServer keeps. */
final class Api {

	private Api() {
	}

	static JSONObject call(CloudServer s, String name, JSONObject req) throws Exception {
		switch (name) {
		case "registerTripartite":
			return register(s, req);
		case "loginTripartite":
		case "login":
			return login(s, req);
		case "sendAccountActivationEmail":
			return activationMail(s, req);
		case "forgotPassWord":
			return forgotPassword(s, req);
		case "changePassWordByEmail":
			return resetPassword(s, req);
		case "getMachineScheduleInfo":
			return Devices.machineSchedule(req);
		}
		// setUserMachineUnBinding names in userId the bound user to remove, not the caller.
		JSONObject user = s.session(name.equals("setUserMachineUnBinding") ? new JSONObject().put("token", req.optString("token")) : req);
		if (user == null)
			return CloudServer.fail("500", "UTE0002", "userId or token error");
		switch (name) {
		case "editUserInfo":
			return editUser(user, req);
		case "bindingTripartite":
			return bind(s, user, req);
		case "unbundlingTripartite":
			return unbind(user, req);
		}
		return Devices.call(s, name, user, req);
	}

	static JSONObject newUser(CloudServer s, String account, String password) throws Exception {
		JSONObject u = new JSONObject().put("userId", s.newId()).put("token", "").put("account", account)
				.put("userName", account).put("firstName", "").put("givenName", "").put("middleName", "")
				.put("temperatureUnit", "℃").put("volumeUnit", "ml").put("temperatureValue", "100").put("heatTime", "0")
				.put("heatSwitch", "0").put("brewDelayTime", "0").put("cupValue", "250").put("autoLoginOutTime", "10")
				.put("type", 1).put("ThirdPartyName", "").put("tripartite", new JSONArray())
				.put("password", password).put("activated", true);
		// One entry per sign-in kind, its code empty while unlinked: the app's toggles look each kind up in the list.
		for (int type = 1; type <= 3; type++)
			u.getJSONArray("tripartite").put(new JSONObject().put("type", type).put("IdentificationCode", "")
					.put("tripartite", type == 1 ? "appkettle" : type == 2 ? "facebook" : "twitter").put("activation", 1)
					.put("status", 1));
		link(u, 1, account);
		s.users.put(account.isEmpty() ? "#" + u.getString("userId") : account, u);
		return u;
	}

	private static JSONObject entry(JSONObject u, int type) {
		JSONArray t = u.optJSONArray("tripartite");
		for (int i = 0; i < t.length(); i++)
			if (t.optJSONObject(i).optInt("type") == type)
				return t.optJSONObject(i);
		throw new IllegalArgumentException("unknown sign-in kind " + type);
	}

	private static String code(JSONObject u, int type) {
		return entry(u, type).optString("IdentificationCode");
	}

	private static void link(JSONObject u, int type, String code) throws Exception {
		entry(u, type).put("IdentificationCode", code);
	}

	/** What the app sees of a user: everything but the password and the server's own flags. */
	static JSONObject view(JSONObject u) throws Exception {
		JSONObject v = new JSONObject(u.toString());
		v.remove("password");
		v.remove("activated");
		v.remove("resetCode");
		return v;
	}

	/** The user with this account name or e-mail address, linked or not. */
	private static JSONObject find(CloudServer s, String account) {
		for (JSONObject u : s.users.values())
			if (!account.isEmpty() && (account.equals(u.optString("account")) || account.equals(u.optString("userName"))))
				return u;
		return null;
	}

	/** The user who signs in with this account name or e-mail address and a password. */
	private static JSONObject appAccount(CloudServer s, String account) {
		JSONObject u = find(s, account);
		return u == null || code(u, 1).isEmpty() ? null : u;
	}

	private static JSONObject register(CloudServer s, JSONObject req) throws Exception {
		String account = req.optString("account", req.optString("IdentificationCode"));
		String email = req.optString("userName", req.optString("IdentificationCode"));
		if (account.isEmpty() || req.optString("passWord").isEmpty())
			return CloudServer.fail("500", "R0001", "account and password are required");
		if (find(s, account) != null || find(s, email) != null)
			return CloudServer.fail("500", "R0008", "The account already exists");
		JSONObject u = newUser(s, account, req.getString("passWord"));
		u.put("userName", email);
		profile(u, req);
		return CloudServer.ok(null);
	}

	private static JSONObject login(CloudServer s, JSONObject req) throws Exception {
		String type = req.optString("type", "1");
		String code = req.optString("IdentificationCode", req.optString("userName", req.optString("account")));
		JSONObject u;
		if (type.equals("1")) {
			u = appAccount(s, code);
			if (u == null)
				return CloudServer.fail("500", "L0004", "The account is not registered");
			if (!u.getString("password").equals(req.optString("passWord")))
				return CloudServer.fail("500", "L0005", "Wrong password");
			if (!u.getBoolean("activated"))
				return CloudServer.fail("500", "L0008", "The account is not activated");
		} else {
			if (code.isEmpty())
				return CloudServer.fail("500", "L0004", "The account is not registered");
			String prefixed = (type.equals("2") ? "F_" : "T_") + code;
			u = byTripartite(s, Integer.parseInt(type), prefixed);
			if (u == null) {
				u = newUser(s, "", "");
				link(u, Integer.parseInt(type), prefixed);
				u.put("userName", req.optString("ThirdPartyName"));
			}
			u.put("ThirdPartyName", req.optString("ThirdPartyName"));
		}
		u.put("token", s.newToken()).put("type", Integer.parseInt(type));
		return CloudServer.ok(view(u));
	}

	private static JSONObject byTripartite(CloudServer s, int type, String code) {
		for (JSONObject u : s.users.values())
			if (code(u, type).equals(code))
				return u;
		return null;
	}

	private static JSONObject activationMail(CloudServer s, JSONObject req) {
		JSONObject u = appAccount(s, req.optString("userName", req.optString("account")));
		if (u == null)
			return CloudServer.fail("500", "L0004", "The account is not registered");
		s.outbox.put(u.optString("userName"), "activate");
		return CloudServer.fail("200", "", "An activation email has been sent");
	}

	private static JSONObject forgotPassword(CloudServer s, JSONObject req) throws Exception {
		JSONObject u = appAccount(s, req.optString("IdentificationCode", req.optString("userName")));
		if (u == null)
			return CloudServer.fail("500", "L0004", "The account is not registered");
		String code = String.valueOf(100000 + s.random.nextInt(900000));
		u.put("resetCode", code);
		s.outbox.put(u.optString("userName"), code);
		return CloudServer.fail("200", "", "A reset code has been sent to your email");
	}

	private static JSONObject resetPassword(CloudServer s, JSONObject req) throws Exception {
		JSONObject u = appAccount(s, req.optString("userName"));
		if (u == null)
			return CloudServer.fail("500", "L0004", "The account is not registered");
		if (!u.has("resetCode") || !u.getString("resetCode").equals(req.optString("code")))
			return CloudServer.fail("500", "P0002", "Wrong code");
		if (req.optString("passWord").isEmpty())
			return CloudServer.fail("500", "R0001", "account and password are required");
		u.remove("resetCode");
		u.put("password", req.getString("passWord"));
		return CloudServer.ok(null);
	}

	private static final String[] PROFILE = { "firstName", "givenName", "temperatureUnit", "volumeUnit",
			"temperatureValue", "heatTime", "heatSwitch", "brewDelayTime", "cupValue", "autoLoginOutTime" };

	private static void profile(JSONObject u, JSONObject req) throws Exception {
		for (String p : PROFILE)
			if (req.has(p))
				u.put(p, req.getString(p));
	}

	private static JSONObject editUser(JSONObject u, JSONObject req) throws Exception {
		if (req.has("newPassWord")) {
			if (!u.getString("password").equals(req.optString("passWord")))
				return CloudServer.fail("500", "P0001", "The old password is wrong");
			if (req.optString("newPassWord").isEmpty() || !req.getString("newPassWord").equals(req.optString("rePassWord")))
				return CloudServer.fail("500", "P0003", "The new passwords differ");
			u.put("password", req.getString("newPassWord"));
		}
		profile(u, req);
		return CloudServer.ok(view(u));
	}

	private static JSONObject bind(CloudServer s, JSONObject u, JSONObject req) throws Exception {
		int type = req.optInt("type", 1);
		String code = req.optString("IdentificationCode");
		if (code.isEmpty() || type == 1 && req.optString("passWord").isEmpty())
			return CloudServer.fail("500", "R0001", "account and password are required");
		if (type == 1) {
			JSONObject other = find(s, code);
			if (other != null && other != u)
				return CloudServer.fail("500", "R0008", "The account already exists");
			u.put("account", code).put("password", req.getString("passWord"));
		} else {
			code = (type == 2 ? "F_" : "T_") + code;
			JSONObject other = byTripartite(s, type, code);
			if (other != null && other != u)
				return CloudServer.fail("500", "B0001", "Already linked to another account");
		}
		link(u, type, code);
		return CloudServer.ok(view(u));
	}

	private static JSONObject unbind(JSONObject u, JSONObject req) throws Exception {
		int type = req.optInt("type", 1);
		String linked = code(u, type);
		if (linked.isEmpty() || !linked.replace("T_", "").replace("F_", "").equals(req.optString("IdentificationCode")))
			return CloudServer.fail("500", "B0003", "This sign-in is not linked to the account");
		int links = 0;
		for (int t = 1; t <= 3; t++)
			links += code(u, t).isEmpty() ? 0 : 1;
		if (links < 2)
			return CloudServer.fail("500", "B0002", "The last sign-in of an account cannot be removed");
		link(u, type, "");
		if (type == 1)
			u.put("account", "").put("password", "");
		return CloudServer.ok(view(u));
	}
}
