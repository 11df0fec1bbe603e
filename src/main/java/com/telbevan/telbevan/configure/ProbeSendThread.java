package com.telbevan.telbevan.configure;

import android.os.CountDownTimer;

import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 通过组播包的长度循环发送配置数据的线程
 */
public final class ProbeSendThread extends LoopThread {

	private MulticastSocket socket;
	private InetAddress address;
	private ArrayList<Integer> list;
	private CountDownTimer timer = new CountDownTimer(100000, 5000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			stopLoop();
		}
	};

	/**
	 * The list is kept by reference, so changes made to it before step runs change what is sent.
	 */
	private ProbeSendThread(ArrayList<Integer> list) {
		super();
		this.list = list;
	}

	@Override
	public final void stopLoop() {

		super.stopLoop();
		timer.cancel();
		if (socket != null) {
			socket.close();
		}
	}

	private static LinkedList<DatagramPacket> buildPackets(
			ArrayList<Integer> dataBuffer, InetAddress inetAddress) {
		LinkedList<DatagramPacket> alist = new LinkedList<DatagramPacket>();
		List<String> strings = new ArrayList<String>();
		if (dataBuffer != null && dataBuffer.size() > 0) {
			// 每个数值对应一个由该数量个"1"组成的包，包长即数据
			for (int m = 0; m < dataBuffer.size(); m++) {
				StringBuffer sb = new StringBuffer();
				for (int n = 0; n < dataBuffer.get(m); n++) {
					// Counts of 0 or 1 append nothing and yield a zero-length packet; for example
					// [2, 1, 4] gives packets of 2, 0 and 4 bytes.
					if (1 < dataBuffer.get(m)) {
						sb.append("1");
					}
				}
				strings.add(sb.toString());
			}
			for (int i = 0; i < strings.size(); i++) {
				byte[] data;
				try {
					data = strings.get(i).getBytes("utf-8");
					alist.add(new DatagramPacket(data, data.length, inetAddress,
							Config.UDP_PORT));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return alist;
	}

	@Override
	public final void step() throws InterruptedException {
		if (list == null || list.size() < 0) {
			return;
		}

		timer.start();
		try {
			address = InetAddress.getByName("224.0.0.251");
			if (socket == null) {
				socket = new MulticastSocket(null);
				socket.setReuseAddress(true);
				socket = new MulticastSocket();
				// TTL 1 keeps the multicast packets on the local network segment.
				socket.setTimeToLive(1);
				socket.joinGroup(address);
			}

			LinkedList<DatagramPacket> alist = buildPackets(list, address);
			int length = alist.size();
			Logger.warn("Configure", "-------包的数量----->" + length);
			int index = 0;
			while (true) {

				sleep(250);
				for (int i = 0; i < length; i++) {
					if (socket != null && !socket.isClosed())
						socket.send(alist.get(i));
					sleep(5);
				}
				// Round counter used only in the log line below.
				index++;
				Logger.info("configure2", "-------发送一套数据----->" + index);
			}
		} catch (SocketException e) {
		} catch (IOException e) {
		}
	}
}
