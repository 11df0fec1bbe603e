package com.telbevan.telbevan.probe;

import android.content.Context;

/**
 * 局域网搜索管理：同一时间只运行一个 ProbeSender（它绑定 SEARCH_PORT 并带一个 ProbeReceiver）
 */
public enum SearchManager {
    mInstance;

    private ProbeSender sender;

    public synchronized void search(Context context, ProbeCallback callback) {
        stopSearch();
        sender = new ProbeSender(context, callback);
        sender.start();
    }

    public synchronized void stopSearch() {
        if (sender != null) {
            sender.stopLoop();
            sender = null;
        }
    }
}
