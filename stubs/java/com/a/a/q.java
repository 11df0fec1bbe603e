// Stand-in for the obfuscated Volley class com.a.a.q, which serves as Response<T> (with its nested
// ErrorListener "a" and Listener "b") and as Volley.newRequestQueue; maps onto served Volley.
package com.a.a;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

public class q<T> {
    final Response<T> response;

    private q(Response<T> response) {
        this.response = response;
    }

    /** Response.success */
    public static <T> q<T> a(T result, Cache.Entry cacheEntry) {
        return new q<T>(Response.success(result, cacheEntry));
    }

    /** Response.error */
    public static <T> q<T> a(VolleyError error) {
        return new q<T>(Response.<T>error(error));
    }

    /** Volley.newRequestQueue(context, stack, maxDiskCacheBytes) */
    public static p a(Context context, HttpStack stack, int maxDiskCacheBytes) {
        return new p(Volley.newRequestQueue(context, stack, maxDiskCacheBytes));
    }

    /** Response.ErrorListener */
    public interface a {
        void a(v error);
    }

    /** Response.Listener */
    public interface b<T> {
        void a(T response);
    }
}
