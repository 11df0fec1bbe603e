package standin.kettle;

import com.telbevan.telbevan.common.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Stand-in for the app's outside parties on the kettle side, as one process in the network namespace kdev
 * (see Kettles): the kettle on Kettles.KETTLE_IP (UDP probe 15103, smart-config 15100, TCP 6002) and the device
 * cloud on Kettles.CLOUD_IP (HTTP 6001, TCP relay 6002), both on one Kettle state.
 * Args: [deviceId [key [AP ssid]]]. Prints "ready" once it listens; then each line on stdin ("get", "reset",
 * "set {json}") is answered by the state as one JSON line; it ends when stdin closes.
 */
public class KettleMain {

	interface Task {
		void run() throws Exception;
	}

	public static void main(String[] args) throws Exception {
		Kettle kettle = new Kettle(args.length > 0 ? args[0] : Kettles.ID, args.length > 1 ? args[1] : Kettles.KEY,
				args.length > 2 ? args[2] : Kettles.NAME);
		new Udp(kettle, Kettles.KETTLE_IP);
		new Link(kettle, Kettles.KETTLE_IP, Config.QUERY_PORT, false);
		new Link(kettle, Kettles.CLOUD_IP, Config.QUERY_PORT, true);
		new DeviceCloud(kettle, Kettles.CLOUD_IP, Config.CLOUD_PORT);
		System.out.println("ready");
		System.out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				System.out.println(kettle.control(line.trim()));
			} catch (Exception e) {
				System.out.println("{\"error\":\"" + e.toString().replace('"', '\'') + "\"}");
			}
			System.out.flush();
		}
		System.exit(0);
	}

	static void daemon(Task task) {
		Thread t = new Thread(() -> {
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
