/*
 * Application subclass that records itself in a static field during onCreate and calls
 * SocketHelper.getInstance() at startup. It also owns one Volley RequestQueue, created on first
 * use. HTTP requests are added to that queue with a fixed retry policy and a tag, and can be
 * cancelled by tag.
 */
package com.telbevan.telbevan.common;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.telbevan.telbevan.network.http.HttpRequestBase;
import com.telbevan.telbevan.network.socket.SocketHelper;

public class BaseApplication extends Application {

    private static final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Null until onCreate runs, so callers of getInstance2 need the application to have started.
     */
    private static BaseApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this; // 初始化

        SocketHelper.getInstance();
    }

    /**
     * 获取实例
     */
    public static synchronized BaseApplication getInstance2() {
        return instance;
    }

    /**
     * 获取请求队列
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, null, -1);
        }
        return requestQueue;
    }

    /**
     * 添加请求到队列
     *
     * @param req The definition of a request.
     * @param tag tag
     */
    public final <T> void addToRequestQueue(HttpRequestBase<T> req, String tag) {
        // The first attempt times out after 5000 ms and one retry follows; with multiplier 1.0 the
        // retry's timeout becomes 5000 + 5000 = 10000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d(
                "Adding request to queue: %s",
                req.getUrl());
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, null, -1);
        }
        requestQueue.add(req);
    }

    /**
     * 添加请求到队列
     *
     * @param req The definition of a request.
     */
    private <T> void addToRequestQueue(HttpRequestBase<T> req) {
        addToRequestQueue(req, "");
    }

    /**
     * 取消请求
     *
     * @param obj tag
     */
    public final void cancelAll(Object obj) {
        // Before the first request is added the queue is null, and nothing is cancelled.
        if (requestQueue != null) {
            requestQueue.cancelAll(obj);
        }
    }
}
