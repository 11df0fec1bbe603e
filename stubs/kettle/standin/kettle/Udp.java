package standin.kettle;

import com.sdk.core.SmartConfigEncoder;
import com.telbevan.telbevan.common.Config;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the kettle's UDP side. Probe: a "Probe#..." datagram to UDP 15103 from the link is answered
 * with Kettle.probeReply, from the kettle's address. Smart-config: the length-coded broadcast datagrams that
 * ConfigureSendThread2 sends to UDP 15100 from port 38000 (SmartConfigEncoder's body: a mark, then one
 * datagram of b + OFFSET bytes per payload byte [ssid length][ssid][password length][password][sum]) are
 * decoded; the kettle joins that router and acknowledges "RMTSMARTCONFIGACK#<id>#<key>" to the multicast
 * group 224.0.0.251:15100 on the link (TTL 1), as MulticastReceiveThread awaits it.
 */
class Udp {
	private final Kettle kettle;
	private final String ip;
	private long lastAck;

	Udp(Kettle kettle, String ip) throws Exception {
		this.kettle = kettle;
		this.ip = ip;
		String link = ip.substring(0, ip.lastIndexOf('.') + 1);
		DatagramSocket probes = new DatagramSocket(Config.SEARCH_PORT);
		DatagramSocket replies = new DatagramSocket(new InetSocketAddress(ip, 0));
		KettleMain.daemon(() -> {
			byte[] buf = new byte[1024];
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				probes.receive(p);
				if (kettle.online && p.getAddress().getHostAddress().startsWith(link)
						&& new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).startsWith("Probe#")) {
					byte[] reply = kettle.probeReply().getBytes(StandardCharsets.UTF_8);
					replies.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			}
		});
		DatagramSocket config = new DatagramSocket(Config.UDP_PORT);
		KettleMain.daemon(() -> {
			byte[] buf = new byte[1024];
			ByteArrayOutputStream body = null;
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				config.receive(p);
				if (p.getPort() != Config.SMART_PORT || !kettle.online)
					continue;
				if (p.getLength() == SmartConfigEncoder.MARK)
					body = new ByteArrayOutputStream();
				else if (body != null) {
					body.write(p.getLength() - SmartConfigEncoder.OFFSET);
					if (decoded(body.toByteArray()))
						body = null;
				}
			}
		});
	}

	/** True once the payload is complete; then, if its sum holds, the kettle takes the router and acknowledges. */
	private boolean decoded(byte[] p) throws Exception {
		int sl = p[0] & 0xFF;
		if (p.length < sl + 2 || p.length < sl + (p[sl + 1] & 0xFF) + 3)
			return false;
		int kl = p[sl + 1] & 0xFF, sum = 0;
		for (int i = 0; i < sl + kl + 2; i++)
			sum += p[i] & 0xFF;
		if ((byte) sum == p[sl + kl + 2]) {
			kettle.configured(new String(p, 1, sl, StandardCharsets.UTF_8), new String(p, sl + 2, kl, StandardCharsets.UTF_8));
			if (System.currentTimeMillis() - lastAck > 5000) {
				lastAck = System.currentTimeMillis();
				KettleMain.daemon(this::ack);
			}
		}
		return true;
	}

	private void ack() throws Exception {
		byte[] ack = (Config.SMART_CONFIG_ACK + "#" + kettle.id + "#" + kettle.key).getBytes(StandardCharsets.UTF_8);
		try (MulticastSocket m = new MulticastSocket(new InetSocketAddress(ip, 0))) {
			m.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
			m.setTimeToLive(1);
			for (int i = 0; i < 3; i++) {
				m.send(new DatagramPacket(ack, ack.length, InetAddress.getByName(Config.MULTICAST_ADDRESS), Config.CONFIG_PORT));
				Thread.sleep(300);
			}
		}
	}
}
