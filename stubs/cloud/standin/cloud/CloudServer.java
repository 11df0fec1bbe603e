package standin.cloud;

import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's cloud API (https://<host>/v3/api/app/<name>): HTTPS on this machine, state in
 * memory, the app's own AES on the "data" field both ways. The app's host names reach it through the
 * hosts file and trust store that .ci/app-java gives the JVM.
 */
public class CloudServer {

	private static CloudServer running;

	/** Mails the server would send: account -> last text (activation notes, reset codes). */
	public final Map<String, String> outbox = new LinkedHashMap<>();
	/** The endpoints called, in order. */
	public final List<String> calls = new ArrayList<>();
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Random random = new Random();
	private HttpsServer server;
	private int nextId = 1000;

	/** Starts the one server of this JVM on 127.0.0.1:443, or returns it with its state cleared. */
	public static synchronized CloudServer start() throws Exception {
		if (running == null) {
			running = new CloudServer();
			running.listen();
		}
		running.users.clear();
		running.outbox.clear();
		running.calls.clear();
		Devices.clear();
		return running;
	}

	private void listen() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = System.getProperty("standin.storepass", "standin").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/v3/api/app/", this::handle);
		server.createContext("/AppApplication/", Devices::media);
		server.start();
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String name = ex.getRequestURI().getPath().substring("/v3/api/app/".length());
		JSONObject answer;
		try {
			JSONObject req = new JSONObject(AES.Decrypt(data(ex), MD5.getMD5Key()));
			synchronized (this) {
				calls.add(name);
				answer = Api.call(this, name, req);
			}
		} catch (Exception e) {
			answer = fail("500", "E0000", String.valueOf(e));
		}
		byte[] body;
		try {
			body = new JSONObject().put("data", AES.Encrypt(answer.toString())).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new java.io.IOException(e);
		}
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The encrypted "data": a form field (HttpUtil) or a JSON body (VolleyHttpUtil). */
	private static String data(HttpExchange ex) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		String body = buf.toString(StandardCharsets.UTF_8);
		if (body.trim().startsWith("{"))
			return new JSONObject(body).getString("data");
		for (String pair : body.split("&"))
			if (pair.startsWith("data="))
				return URLDecoder.decode(pair.substring(5), "UTF-8");
		throw new IllegalArgumentException("no data field");
	}

	static JSONObject ok(Object data) throws Exception {
		JSONObject o = new JSONObject().put("status", "200").put("statusCode", "").put("msg", "OK");
		return data == null ? o : o.put("data", data);
	}

	static JSONObject fail(String status, String code, String msg) {
		try {
			return new JSONObject().put("status", status).put("statusCode", code).put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The user whose token the request carries, or null when the token is stale or unknown (UTE0002). */
	JSONObject session(JSONObject req) {
		for (JSONObject u : users.values())
			if (!u.optString("token").isEmpty() && u.optString("token").equals(req.optString("token")))
				return u;
		return null;
	}

	JSONObject userById(String id) {
		for (JSONObject u : users.values())
			if (u.optString("userId").equals(id))
				return u;
		return null;
	}

	/** Test setup of the outside party: an account as a person would have made it. */
	public synchronized JSONObject addAccount(String account, String password, boolean activated) throws Exception {
		JSONObject u = Api.newUser(this, account, password);
		u.put("activated", activated);
		return u;
	}

	/** Test setup of the outside party: the server ends every session, so the tokens the phone holds go stale. */
	public synchronized void endSessions() throws Exception {
		for (JSONObject u : users.values())
			u.put("token", "");
	}

	public synchronized List<String> accounts() {
		return new ArrayList<>(users.keySet());
	}
}
