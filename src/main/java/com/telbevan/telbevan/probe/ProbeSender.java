/*
 * Broadcasts a local probe request once a second to Config.SEARCH_PORT and runs a ProbeReceiver on
 * the same socket to collect device replies. The constructor binds the socket and builds the
 * receiver. step starts the receiver and then sends in an endless loop. stopLoop closes the socket
 * and stops the receiver. Send errors are counted, and every fourth one is reported as
 * NoResponseException.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;

import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.exception.NoResponseException;
import com.telbevan.telbevan.socket.connection.Connection;
import com.telbevan.telbevan.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;

/**
 * 探针发送
 *
 */
public class ProbeSender extends LoopThread {

	private static final String TAG = ProbeSender.class.getSimpleName();
	private volatile DatagramSocket socket;
	private ProbeCallback callback;
	private ProbeReceiver receiver;
    private Context context;
	// 失败次数
	private int failCount = 0;

	public ProbeSender(Context con, ProbeCallback call) {
		callback = call;
		context = con;
        try {
            // If binding fails, the callback gets the SocketException and socket stays null. The
            // receiver is then built with null, and step skips every send.
            socket = new DatagramSocket(Config.SEARCH_PORT);
        } catch (SocketException e) {
            Logger.warn(TAG,"-----SocketException---------"+e.getLocalizedMessage());
            if (callback != null) {
                callback.onFailed(e);
            }
        } 
		receiver = new ProbeReceiver(socket, callback);
	}

	@Override
	public final void stopLoop() {
		super.stopLoop();
		if (socket != null && !socket.isClosed()) {
			// Nulling the field makes step skip sending from now on; closing wakes the receiver's
			// blocked receive with an exception.
			socket.close();
			socket = null;
		}
		receiver.stopLoop();
	}

	@Override
	public final void step() throws InterruptedException {
		failCount = 0;
		// Read once, so every probe sent in this loop carries the time step began.
		Calendar cal = Calendar.getInstance();
		receiver.start();
		while (true) {
            try {
                // 组装命令
                if (socket != null && !socket.isClosed()) {
                    // Format Probe#YYYY-MM-DD-HH-MM-SS-W. Calendar months are 0-based, hence +1.
                    // Fields are zero-padded to two digits, and W is DAY_OF_WEEK minus 1, so
                    // Sunday is 0 and Saturday is 6.
                    String cmd = "Probe#"
                            + cal.get(Calendar.YEAR)
                            + "-"
                            + String.format("%1$02d", (cal.get(Calendar.MONTH) + 1))
                            + "-"
                            + String.format("%1$02d", cal.get(Calendar.DAY_OF_MONTH))
                            + "-"
                            + String.format("%1$02d", cal.get(Calendar.HOUR_OF_DAY))
                            + "-"
                            + String.format("%1$02d", cal.get(Calendar.MINUTE))
                            + "-"
                            + String.format("%1$02d", cal.get(Calendar.SECOND)) + "-"
                            + (cal.get(Calendar.DAY_OF_WEEK) - 1);
                    // 找到指定广播地址
                    InetAddress inetAddress = Connection.getBroadcastAddress(context);
                    String str = new String(cmd.getBytes(), "utf-8");
                    // The command is ASCII, so str.length() equals its byte count.
                    DatagramPacket datagramPacket = new DatagramPacket(str.getBytes(), str.length(),
                            inetAddress, Config.SEARCH_PORT);
                    Logger.info(TAG,"-----sendPacket----1-----"+str);
                    Logger.info(TAG,"-----sendPacket----address-----"+inetAddress.toString());
                    if(socket != null){
                    	socket.send(datagramPacket);
                    }
                    Logger.info(TAG,"-----sendPacket-----2----"+str);
                    Logger.warn(TAG, "-----probeThreadName-----2----"+getName());
                    Logger.warn("Local", "-----Send local probe----");
                }
            } catch (UnknownHostException e) {
                Logger.warn(TAG,"-----UnknownHostException---------"+e.getLocalizedMessage());
                recordFailure();
            } catch (IOException e) {
                Logger.warn(TAG,"-----IOException---------"+e.getLocalizedMessage());
                recordFailure();
            }
            // An interrupt during sleep ends step with InterruptedException; that is the loop's
            // only exit.
            sleep(1000);
		}
	}

	/**
	 * The fourth error reports and restarts the count, so errors 4, 8 and 12 each give one report;
	 * step also zeroes it on entry.
	 */
	private void recordFailure() {
		failCount++;
		if (failCount >= 4) {
			failCount = 0;
			if (callback != null) {
				callback.onFailed(new NoResponseException());
			}
		}
	}
}
