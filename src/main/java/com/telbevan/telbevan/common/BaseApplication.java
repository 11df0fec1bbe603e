package com.telbevan.telbevan.common;

import android.app.Application;
import android.text.TextUtils;

import com.a.a.d;
import com.a.a.p;
import com.a.a.q;
import com.a.a.w;
import com.telbevan.telbevan.network.http.HttpRequestBase;
import com.telbevan.telbevan.network.socket.SocketHelper;

public class BaseApplication extends Application {

    private static final String TAG = BaseApplication.class.getSimpleName();
    private static BaseApplication instance;
    private p requestQueue;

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
    private p getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = q.a(this, null, -1);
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
        req.a(new d(5000, 1, 1.0F));
        // set the default tag if tag is empty
        req.a(TextUtils.isEmpty(tag) ? TAG : tag);
        w.b(
                "Adding request to queue: %s",
                req.a_7());
        if (requestQueue == null) {
            requestQueue = q.a(this, null, -1);
        }
        requestQueue.a(req);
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
        if (requestQueue != null) {
            requestQueue.a(obj);
        }
    }
}
