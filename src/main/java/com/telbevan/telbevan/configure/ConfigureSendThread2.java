/*
 * Runs a timed UDP send loop for device configuration that interleaves multicast and unicast
 * packets. The constructor takes a list of multicast group address strings and a list of integer
 * lengths; step turns the lengths into packets whose byte count carries each value, addressed to
 * the result of Connection.getBroadcastAddress, then repeatedly sends a fixed payload to each
 * group alongside one length packet per slot, with short sleeps between sends. A 100-second
 * CountDownTimer started in step calls stopLoop, which closes both sockets; afterwards the
 * isClosed guards skip every send, and step leaves its loop only through an exception.
 */
package com.telbevan.telbevan.configure;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.socket.connection.Connection;
import com.telbevan.telbevan.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于配置的UDP广播、组播等操作，负责发送端的线程类
 */
public final class ConfigureSendThread2 extends LoopThread {

	private static final String TAG = "ConfigureSendThread";

	private MulticastSocket mMulticastSocket;
	/**
	 * Volatile because stopLoop, which closes it, can run from the timer callback while step is
	 * using it.
	 */
	private volatile DatagramSocket mUnicastSocket; 
	private InetAddress inetAddress;
	private ArrayList<String> dataBuffer;
	private ArrayList<Integer> dataSendBuffer;
	private Context mContext;
	private InetAddress address;

	/**
	 * onTick does nothing; only onFinish matters, stopping the loop 100 seconds after timer.start
	 * in step.
	 */
	private CountDownTimer timer = new CountDownTimer(100000, 5000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			stopLoop();
		}
	};

	public ConfigureSendThread2(ArrayList<String> list,
			ArrayList<Integer> dataBuffer, Context context) {
		super();
		this.dataBuffer = list;
		this.dataSendBuffer = dataBuffer;
		this.mContext = context;
	}

	@Override
	public final void stopLoop() {
		super.stopLoop();
		// Cancelling first keeps onFinish from firing again; closing the sockets makes the
		// isClosed guards in step skip further sends.
		timer.cancel();
		if (mMulticastSocket != null) {
			mMulticastSocket.close();
		}
		if (mUnicastSocket != null) {
			mUnicastSocket.close();
		}
	}

	/**
	 * 构建发送的DatagramPacket
	 */
	private static LinkedList<DatagramPacket> buildPackets(
			ArrayList<Integer> dataSendBuffer, InetAddress inetAddress) {
		LinkedList<DatagramPacket> alist = new LinkedList<DatagramPacket>();
		List<String> strings = new ArrayList<String>();
		// Each count becomes that many '1' characters, one UTF-8 byte each, so packet length
		// equals the count, while counts of 0 or 1 give an empty payload. Example: [3, 1, 5]
		// yields packets of 3, 0 and 5 bytes, all to inetAddress on Config.UDP_PORT. A null or
		// empty list yields an empty result.
		if (dataSendBuffer != null && dataSendBuffer.size() > 0) {
			Logger.debug(TAG, "---------send----dataBuffer.size()==----" + dataSendBuffer.size());
			for (int m = 0; m < dataSendBuffer.size(); m++) {
				StringBuffer sb = new StringBuffer();
				for (int n = 0; n < dataSendBuffer.get(m); n++) {
					if (1 < dataSendBuffer.get(m)) {
						sb.append("1");
					}
				}
				strings.add(sb.toString());
			}
			for (int i = 0; i < strings.size(); i++) {
				byte[] data;
				try {
					data = strings.get(i).getBytes("utf-8");
					
					Logger.debug(TAG, "------alist---send----inetAddress："+inetAddress);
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

		Logger.debug(TAG, "---------send-----1----");
		if (dataBuffer == null || dataBuffer.size() < 0) {
			return;
		}

		if (dataSendBuffer == null || dataSendBuffer.size() < 0) {
			return;
		}
		for (int i = 0; i < dataBuffer.size(); i++) {

			Log.i("NewConfigure", "dataBuffer-" + i + ": " + dataBuffer.get(i));
		}
		for (int i = 0; i < dataSendBuffer.size(); i++) {

			Log.i("NewConfigure",
					"dataSendBuffer-" + i + ": " + dataSendBuffer.get(i));
		}
		timer.start();
		try {
			 inetAddress = Connection.getBroadcastAddress(mContext);
			Logger.info(TAG, "---------send-----address----" + inetAddress);
			// Fixed payload for every multicast send; only the destination group changes between
			// sends.
			String ss = "111111111111111111111111";
			final byte[] dataSend = ss.getBytes("utf-8");

			LinkedList<DatagramPacket> alist = buildPackets(dataSendBuffer,inetAddress);
			Logger.info(TAG, "---------send-----alist.size()----" + alist.size());
			if (mMulticastSocket == null) {

				mMulticastSocket = new MulticastSocket(null);
				mMulticastSocket.setReuseAddress(true);
				mMulticastSocket = new MulticastSocket();
				// TTL 1 keeps the multicast packets from crossing a router.
				mMulticastSocket.setTimeToLive(1);

			}

			// Binding throws SocketException if Config.SMART_PORT is already in use, which skips
			// the loop and returns from step.
			mUnicastSocket = new DatagramSocket(Config.SMART_PORT); //发送单播局域网接口;
			int length = dataBuffer.size();
			Logger.warn(TAG, "----mMulticastSocket---dataBuffer包的数量----->"
					+ length);
			Logger.warn(TAG, "-------DatagramPacket包的数量----->" + alist.size());
			int index = 0;
			while (true) {

				sleep(30);
				Logger.info(TAG, "-------开始配置，发送广播数据----->" );
				// Pairs group i with length packet i for every index both lists share, then sends
				// the longer list's leftovers alone. Example: 3 groups and 5 packets give 3 pairs,
				// then packets 3 and 4 alone; 5 groups and 3 packets give 3 pairs, then groups 3
				// and 4 alone. Equal sizes take the else branch with an empty tail loop.
				if(alist.size()>length){
					for (int i = 0; i < length; i++) {

						if (mMulticastSocket != null
								&& !mMulticastSocket.isClosed()) {
							// An unresolvable string makes getByName throw UnknownHostException,
							// an IOException, which ends step through the catch below.
							address = InetAddress.getByName(dataBuffer.get(i));
							// Membership lasts only for this one send and is dropped right after
							// it.
							mMulticastSocket.joinGroup(address);
							Log.i("configure2", "Send---inetAddress-" + i + ": "
									+ address);
							DatagramPacket packet = new DatagramPacket(dataSend,
									dataSend.length, address, Config.UDP_PORT);
							mMulticastSocket.send(packet);
							mMulticastSocket.leaveGroup(address);
						}
						
						sleep(10);
						
						//发送单播局域网接口  alist.get(i)
						if (mUnicastSocket != null
								&& !mUnicastSocket.isClosed()) {
							mUnicastSocket.send(alist.get(i));
						}
					}
					
					for (int i = length; i < alist.size(); i++) {
						sleep(10);
						
						//发送单播局域网接口  alist.get(i)
						if (mUnicastSocket != null
								&& !mUnicastSocket.isClosed()) {
							mUnicastSocket.send(alist.get(i));
						}
					}
				}else{
					for (int i = 0; i < alist.size(); i++) {

						if (mMulticastSocket != null
								&& !mMulticastSocket.isClosed()) {
							address = InetAddress.getByName(dataBuffer.get(i));
							mMulticastSocket.joinGroup(address);
							Log.i("configure2", "Send---inetAddress-" + i + ": "
									+ address);
							DatagramPacket packet = new DatagramPacket(dataSend,
									dataSend.length, address, Config.UDP_PORT);
							mMulticastSocket.send(packet);
							mMulticastSocket.leaveGroup(address);
						}
						
						sleep(10);
						
						//发送单播局域网接口  alist.get(i)
						if (mUnicastSocket != null
								&& !mUnicastSocket.isClosed()) {
							mUnicastSocket.send(alist.get(i));
						}
					}
					
					for (int i = alist.size(); i < length; i++) {
						sleep(10);
						
						if (mMulticastSocket != null
								&& !mMulticastSocket.isClosed()) {
							address = InetAddress.getByName(dataBuffer.get(i));
							mMulticastSocket.joinGroup(address);
							Log.i("configure2", "Send---inetAddress-" + i + ": "
									+ address);
							DatagramPacket packet = new DatagramPacket(dataSend,
									dataSend.length, address, Config.UDP_PORT);
							mMulticastSocket.send(packet);
							mMulticastSocket.leaveGroup(address);
						}
					}
				}

				// Counts finished rounds for the log only; the while loop has no exit of its own.
				index++;
				Logger.info("configure2", "-------发送一套数据----->" + index);

			}

		} catch (SocketException e) {
			// Socket and I/O failures end step after a warning; InterruptedException from sleep is
			// not caught and propagates.
			Logger.warn(TAG, "-------DatagramPacket SocketException----->" + e);
		} catch (IOException e) {
			Logger.warn(TAG, "-------DatagramPacket IOException----->" + e);
		}
	}
}
