/*
 * Waits on a multicast group for a device's smart-config acknowledgement, and stops the paired
 * send thread once an answer arrives or the deadline passes. Each step holds a Wi-Fi multicast
 * lock, opens and joins a MulticastSocket, then calls receive in a loop with a socket timeout cut
 * down to the time left. A matching packet is turned into a DeviceItemBean and passed to
 * onSuccess. stopLoop closes the shared socket from another thread so a blocked receive ends. The
 * finally block closes the socket and releases the lock whichever way the step exits.
 */
package com.telbevan.telbevan.configure;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.exception.ConfigureTimeoutException;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.telbevan.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * 一键配置应答的接收线程：设备连上路由器后向组播 Config.MULTICAST_ADDRESS:Config.CONFIG_PORT 发送
 * "RMTSMARTCONFIGACK#设备ID#设备密钥"；收到后停止发送线程并回调 onSuccess（ip 取自报文来源），
 * Config.LONG_TIMEOUT_MS 内没有收到则停止发送线程并回调 onFailed(ConfigureTimeoutException)。
 */
public final class MulticastReceiveThread extends LoopThread {

    private static final String TAG = "MulticastReceive";
    private Context mContext;
    private ConfigureListener listener;
    private ConfigureSendThread2 sendThread;
    /**
     * volatile because step assigns it on this thread while stopLoop reads it from another thread.
     */
    private volatile MulticastSocket socket;

    public MulticastReceiveThread(Context context, ConfigureListener listener, ConfigureSendThread2 sendThread) {
        super();
        this.mContext = context;
        this.listener = listener;
        this.sendThread = sendThread;
    }

    /**
     * 关闭 socket 使阻塞中的 receive 立即退出
     */
    @Override
    public final void stopLoop() {
        // Closing the socket here makes a pending receive throw an IOException. The catch below
        // passes that to onFailed unless isInterrupted is true.
        super.stopLoop();
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public final void step() throws InterruptedException {
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager.MulticastLock lock = wifi.createMulticastLock(TAG);
        // The multicast lock lets the Wi-Fi stack deliver group packets to the app. It is released
        // in finally whatever the result.
        lock.acquire();
        // The deadline is set once per step, so time spent on packets that don't match still
        // counts against it.
        long end = System.currentTimeMillis() + Config.LONG_TIMEOUT_MS;
        try {
            socket = new MulticastSocket(Config.CONFIG_PORT);
            socket.joinGroup(InetAddress.getByName(Config.MULTICAST_ADDRESS));
            byte[] buff = new byte[1024];
            while (!isInterrupted()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    sendThread.stopLoop();
                    if (listener != null) listener.onFailed(new ConfigureTimeoutException());
                    break;
                }
                // left is at least 1 here, so the timeout never becomes 0, which would mean wait
                // forever. With 1,500 ms left, receive blocks for at most 1,500 ms and never waits
                // past the deadline.
                socket.setSoTimeout((int) left);
                DatagramPacket pack = new DatagramPacket(buff, buff.length);
                try {
                    socket.receive(pack);
                } catch (SocketTimeoutException e) {
                    // A timeout loops back to the deadline check, which then reports the failure.
                    continue;
                }
                // split with limit -1 keeps empty fields. So "<ack>#id#" gives three pieces with
                // an empty key and still counts as a match. A packet with fewer than three pieces,
                // or another first field, is ignored and the wait continues.
                String[] datas = new String(pack.getData(), 0, pack.getLength(), "utf-8").split("#", -1);
                if (datas.length > 2 && TextUtils.equals(datas[0], Config.SMART_CONFIG_ACK)) {
                    Logger.info(TAG, "---ack--->" + datas[1]);
                    // The sender is stopped before onSuccess runs, so no more configuration
                    // packets go out while the listener handles the device.
                    sendThread.stopLoop();
                    if (listener != null) {
                        listener.onSuccess(new DeviceItemBean.DeivceItemBuilder()
                                .ip(pack.getAddress().getHostAddress()).deviceId(datas[1]).key(datas[2]).build());
                    }
                    break;
                }
            }
        } catch (IOException e) {
            Logger.warn(TAG, "----IOException---->" + e);
            // IOExceptions from opening or joining the socket, or from a receive cut short by a
            // close, end up here. Nothing is reported when the thread is interrupted.
            if (!isInterrupted() && listener != null) listener.onFailed(e);
        } finally {
            if (socket != null) {
                socket.close();
            }
            lock.release();
        }
    }
}
