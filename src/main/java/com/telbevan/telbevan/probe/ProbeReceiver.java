/*
 * Listens on a UDP socket it is given for replies to local probes, turns each matching reply into
 * a DeviceItemBean and hands it to the ProbeCallback. ProbeSender creates it around its own socket
 * and starts it, so requests and replies share one port. step loops until stopLoop sets the
 * running flag. It also reports NoResponseException when no matching reply has come for more than
 * 10 seconds.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.exception.NoResponseException;
import com.telbevan.telbevan.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 本地探针接受
 *
 */
public final class ProbeReceiver extends LoopThread {

    private static final String TAG = "ProbeReceive";
    /**
     * Stop flag as named here: step clears it on entry, and stopLoop sets it true to end the
     * receive loop.
     */
    private boolean running = false;

    private volatile DatagramSocket socket;
    private ProbeCallback callback;

    public ProbeReceiver(DatagramSocket dataSocket, ProbeCallback call) {
        callback = call;
        socket = dataSocket;

    }

    @Override
    public final void stopLoop() {
        super.stopLoop();
        running = true;

    }

    @Override
    public final void step() throws InterruptedException {
        running = false;
        byte[] buff = new byte[1024];
        DatagramPacket pack = new DatagramPacket(buff, buff.length);
        // 最后一次接收到数据的时间
        long last = System.currentTimeMillis();
        while (!running && !interrupted()) {
            try {
            	if(socket != null){
	            	synchronized (socket) {
						if(socket != null && !socket.isClosed())
	            		socket.receive(pack);
					}
            	}
                if (pack.getLength() > 0) {
                    String msg = new String(pack.getData(), 0, pack.getLength());
                    // Drops probe requests, which carry "Probe#" as ProbeSender's broadcasts do,
                    // and replies under 9 chars. It also drops packets whose length equals the
                    // full buffer, which includes a packet never filled, because its length starts
                    // at 1024.
                    if (!TextUtils.isEmpty(msg) && msg.indexOf("Probe#") < 0
                            && msg.length() >= 9 && msg.length()!=1024) {
                    	Logger.info(TAG, "---probe---->" + msg);
                        // 在最后一次接收到探针的时间赋值给last
                        last = System.currentTimeMillis();
                        String ip;
                        // For an address with no resolved host name, toString() starts with '/',
                        // which substring(1) removes.
                        ip = pack.getAddress().toString().substring(1);
                        Logger.info(TAG, "---Constant.FILTER_TAG---->" + Config.REGION_CODE);
                        // 消息为设备命令探针
                        if (callback != null && msg.contains(Config.REGION_CODE)) {
                            // 在最后一次接收到探针的时间赋值给last
                            last = System.currentTimeMillis();
                            // Limit -1 keeps trailing empty fields; more than six fields are
                            // needed. Example: "D1#K#T#V#M&&1#X#Home" gives id D1, key K, type T,
                            // version V, mcu version M&&1 (so isEncrypt is true) and data X.
                            String[] datas = msg.split("#", -1);
                            if (datas.length > 6) {
                            	// The six-field prefix is rebuilt only to measure its length;
                            	// everything after it becomes the AP name, "Home" above, including
                            	// any further '#'.
                            	StringBuffer stringBuffer = new StringBuffer();
                            	for (int i = 0; i < 6; i++) {
                            		stringBuffer.append(datas[i]).append("#");
								}
                            	DeviceItemBean deivceStatus = new DeviceItemBean.DeivceItemBuilder()
                                        .ip(ip).deviceId(datas[0]).key(datas[1]).mcutypeName(datas[2])
                                        .version(datas[3]).mcuVersion(datas[4]).isEncrypt(datas[4].contains("&&"))
                                        .data(datas[5]).build();
                            	Logger.info(TAG, "---probe--msg.substring(stringBuffer.length())-->" + msg.substring(stringBuffer.length()));
                            	deivceStatus.setDeviceApName(msg.substring(stringBuffer.length()));
                                callback.onSuccess(deivceStatus);
                            }
                        }
                    }
                }
                // 最后一次接收探针的时间超过10s 则未响应
                if (System.currentTimeMillis() - last > 10000) {
                    last = System.currentTimeMillis();
                    Logger.info(TAG, "---All device-More than 6s no respond--->");
                    if(callback != null){
                    	callback.onFailed(new NoResponseException());
                    }
                }
            } catch (IOException e) {
                // Also reached when ProbeSender.stopLoop closes the socket under a blocked
                // receive.
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        }
    }
}
