package standin.kettle;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Test-side launcher of the kettle and device-cloud stand-in (KettleMain): runs it as its own java process in
 * the network namespace kdev, or the one -Dstandin.netns names (made by .ci/jvm/bin/java), on this JVM's class
 * path; its log goes to target/standin/kettle.log. Tests read and set the kettle state through it (field names as in Kettle).
 */
public class Kettles {
	public static final String ID = "KT-190001-A1B2", KEY = "123456", NAME = "AK_01A1B2";
	public static final String PHONE_IP = "10.211.7.1", KETTLE_IP = "10.211.7.2", CLOUD_IP = "10.211.7.3";

	private static Process process;
	private static BufferedReader out;
	private static PrintWriter in;

	/** Starts the one stand-in process of this JVM once it listens, or resets the state of the running one. */
	public static synchronized JSONObject start() throws Exception {
		if (process != null && process.isAlive())
			return call("reset");
		File log = new File("target/standin/kettle.log");
		log.getParentFile().mkdirs();
		process = new ProcessBuilder("ip", "netns", "exec", System.getProperty("standin.netns", "kdev"),
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), KettleMain.class.getName())
				.redirectError(ProcessBuilder.Redirect.appendTo(log)).start();
		Process started = process;
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		in = new PrintWriter(process.getOutputStream(), true);
		if (!"ready".equals(out.readLine())) {
			stop();
			throw new IllegalStateException("kettle stand-in did not start, see " + log.getAbsolutePath());
		}
		return state();
	}

	public static synchronized void stop() {
		if (process != null)
			process.destroy();
		process = null;
	}

	public static synchronized JSONObject state() throws Exception {
		return call("get");
	}

	/** Sets state fields, e.g. set("status", 0) or set("online", false); answers the state. */
	public static synchronized JSONObject set(String field, Object value) throws Exception {
		return call("set " + new JSONObject().put(field, value));
	}

	private static JSONObject call(String line) throws Exception {
		in.println(line);
		JSONObject answer = new JSONObject(out.readLine());
		if (answer.has("error"))
			throw new IllegalArgumentException(answer.getString("error"));
		return answer;
	}
}
