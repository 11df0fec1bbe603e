/*
 * Sends a JSON string as a POST through JsonRequest on BaseApplication's request queue and routes
 * the outcome to an HttpCallback. Each send creates a fresh HttpSender that holds the callback as
 * Volley's success listener. An anonymous error listener calls receiveFailed instead. Request
 * bodies, results and errors are logged.
 */
package com.telbevan.telbevan.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telbevan.telbevan.common.BaseApplication;
import com.telbevan.telbevan.util.Logger;

import org.json.JSONObject;

/**
 * http
 */
public class HttpSender implements Response.Listener<JSONObject> {
    private static final String TAG = "Http";
    HttpCallback listener;

    private HttpSender(HttpCallback callback) {
        this.listener = callback;
    }

    /**
     * Leaves listener null, so onResponse on such an instance does nothing.
     */
    public HttpSender() {
    }

    /**
     * 发送请求
     *
     * @param url      Url
     * @param json     json
     * @param listener listener
     */
    private static void sendRequestWithTag(final String url, final String json, String tag, final HttpCallback listener) {
        Logger.i(TAG, "params=" + json);
        JsonRequest request = new JsonRequest(url, json, new HttpSender(listener), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    if (error != null) {
                        Logger.e(TAG, "error=" + error.getLocalizedMessage());
                    }
                    listener.receiveFailed(error.getLocalizedMessage());
                }
            }
        });
        // Needs BaseApplication.onCreate to have run; before that, getInstance2 returns null and
        // this line throws.
        BaseApplication.getInstance2().addToRequestQueue(request, tag);
    }

    @Override
    public void onResponse(JSONObject json) {
        // The callback runs before the result is logged, and a null listener skips both.
        if (listener != null) {
            listener.receiveSuccess(json);
            if (json != null) {
                Logger.i(TAG, "result=" + json);
            }
        }
    }

    /**
     * 发送请求
     *
     * @param url      Url
     * @param json     json
     * @param listener listener
     */
    public static void sendRequest(final String url, final String json, final HttpCallback listener) {
        Logger.i(TAG, "params=" + json);
        JsonRequest request = new JsonRequest(url, json, new HttpSender(listener), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    if (error != null) {
                        Logger.e(TAG, "error=" + error.getLocalizedMessage());
                    }
                    listener.receiveFailed(error.getLocalizedMessage());
                }
            }
        });
        // An empty tag is replaced by BaseApplication's default tag, so these requests are
        // cancelled with that tag, not with "".
        BaseApplication.getInstance2().addToRequestQueue(request, "");
    }

    /**
     * 取消请求
     */
    private static void cancelRequests(String tag) {
        // Cancels every queued request whose tag equals the given one.
        BaseApplication.getInstance2().cancelAll(tag);
    }
}
