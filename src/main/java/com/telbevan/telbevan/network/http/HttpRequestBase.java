/*
 * Abstract Volley request base whose final getHeaders gives every subclass the same fixed headers.
 */
package com.telbevan.telbevan.network.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public abstract class HttpRequestBase<T> extends Request<T> {

    public HttpRequestBase(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call; its values equal Config's CHARSET_NAME, CONTENT_TYPE
        // and USER_AGENT but are written inline.
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Charset", "UTF_8");
        headMap.put("Content-Type", "application/encr");
        headMap.put("User-Agent", "WIFI-JX");
        return headMap;
    }
}
