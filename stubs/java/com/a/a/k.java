// Stand-in for the obfuscated Volley class com.a.a.k (NetworkResponse, with the HttpHeaderParser
// helpers called on it); maps onto served Volley.
package com.a.a;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class k {
    /** NetworkResponse.data */
    public final byte[] a_6;
    /** NetworkResponse.headers */
    public final Map<String, String> a_7;
    final NetworkResponse response;

    k(NetworkResponse response) {
        this.response = response;
        this.a_6 = response.data;
        this.a_7 = response.headers;
    }

    /** HttpHeaderParser.parseCharset */
    public static String a(Map<String, String> headers) {
        return HttpHeaderParser.parseCharset(headers);
    }

    /** HttpHeaderParser.parseCacheHeaders */
    public static Cache.Entry a(k response) {
        return HttpHeaderParser.parseCacheHeaders(response.response);
    }
}
