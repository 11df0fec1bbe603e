/*
 * A single enum instance that owns at most one running ProbeSender. search stops the previous
 * sender, waits for SEARCH_PORT to become free, then starts a new sender. Both public methods are
 * synchronized, so a search and a stop never overlap.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;

import com.telbevan.telbevan.common.Config;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * 局域网搜索管理：同一时间只运行一个 ProbeSender（它绑定 SEARCH_PORT 并带一个 ProbeReceiver）
 */
public enum SearchManager {
    mInstance;

    private ProbeSender sender;

    public synchronized void search(Context context, ProbeCallback callback) {
        stopSearch();
        waitForPort();
        sender = new ProbeSender(context, callback);
        sender.start();
    }

    public synchronized void stopSearch() {
        if (sender != null) {
            sender.stopLoop();
            sender = null;
        }
    }

    /**
     * 停止的接收线程在阻塞的 receive 返回后才释放端口(JVM 上约 1 ms),最多等 100 ms 再绑定
     */
    private static void waitForPort() {
        // Each try binds and closes a throwaway socket to test the port. 50 tries with a 2 ms
        // sleep give the 100 ms limit, after which search starts the new sender anyway.
        for (int i = 0; i < 50; i++) {
            try {
                new DatagramSocket(Config.SEARCH_PORT).close();
                return;
            } catch (SocketException e) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException ie) {
                    // An interrupt ends the wait early, and the sender is still started.
                    return;
                }
            }
        }
    }
}
