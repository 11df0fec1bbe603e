package standin.kettle;

import com.telbevan.telbevan.util.Crypto;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the TCP port 6002 of the kettle (local) and of the device cloud's relay (remote, sessions opened
 * by "KeepConnect#<deviceId>"). Frames as SocketManager and MessageDecoder use them: "##" + 4 hex digits of the
 * length (first digit 8 = AES payload via Crypto) + payload + "&&". A request {"app_cmd":"62","imei","data2"} is
 * answered {"wifi_cmd":62,"imei","data3"} in the request's own mode; keep-alives are answered "KeepConnect";
 * status frames the kettle pushes go to every open session of it.
 */
class Link {
	private final Kettle kettle;
	private final boolean relay;

	Link(Kettle kettle, String ip, int port, boolean relay) throws Exception {
		this.kettle = kettle;
		this.relay = relay;
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(ip, port));
		KettleMain.daemon(() -> {
			while (true) {
				Socket s = server.accept();
				KettleMain.daemon(() -> serve(s));
			}
		});
	}

	private void serve(Socket s) throws Exception {
		Session session = new Session(s);
		if (!relay)
			kettle.listeners.add(session);
		try (InputStream in = new BufferedInputStream(s.getInputStream())) {
			if (!kettle.reachable(relay))
				return;
			int a = 0, b;
			while ((b = in.read()) >= 0) {
				if (a != '#' || b != '#') {
					a = b;
					continue;
				}
				a = 0;
				String head = new String(in.readNBytes(4), StandardCharsets.US_ASCII);
				boolean enc = head.startsWith("8");
				byte[] body = in.readNBytes(Integer.parseInt(enc ? head.substring(1) : head, 16));
				in.readNBytes(2);
				String text = enc ? new String(Crypto.getInstance().decrypt(body), StandardCharsets.UTF_8)
						: new String(body, StandardCharsets.UTF_8);
				if (!kettle.reachable(relay))
					continue;
				if (text.contains("KeepConnect")) {
					if (relay && text.equals("KeepConnect#" + kettle.id))
						kettle.listeners.addIfAbsent(session);
					session.write("KeepConnect", false);
					continue;
				}
				JSONObject req = new JSONObject(text);
				if (!req.optString("imei").equals(kettle.id))
					continue;
				session.encrypt = enc;
				if (relay)
					kettle.listeners.addIfAbsent(session);
				session.write(answer(kettle.handle(req.optString("data2"))), enc);
			}
		} finally {
			kettle.listeners.remove(session);
			s.close();
		}
	}

	private String answer(String data3) throws Exception {
		return new JSONObject().put("wifi_cmd", 62).put("imei", kettle.id).put("data3", data3).toString();
	}

	private class Session implements Kettle.Listener {
		private final Socket socket;
		volatile boolean encrypt;

		Session(Socket socket) {
			this.socket = socket;
			encrypt = relay || kettle.encrypt;
		}

		@Override
		public void push(String frames) {
			if (kettle.reachable(relay))
				try {
					write(answer(frames), encrypt);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		synchronized void write(String text, boolean enc) throws Exception {
			byte[] body = enc ? Crypto.getInstance().encrypt(text) : text.getBytes(StandardCharsets.UTF_8);
			// one write per frame, so a frame arrives whole
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write(("##" + (enc ? String.format("8%03x", body.length) : String.format("%04x", body.length)))
					.getBytes(StandardCharsets.US_ASCII));
			frame.write(body);
			frame.write("&&".getBytes(StandardCharsets.US_ASCII));
			socket.getOutputStream().write(frame.toByteArray());
		}
	}
}
