// Stand-in for the obfuscated Volley class com.a.a.p (RequestQueue); maps onto served Volley.
package com.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class p {
    private final RequestQueue queue;

    p(RequestQueue queue) {
        this.queue = queue;
    }

    /** RequestQueue.add */
    public <T> void a(Request<T> request) {
        queue.add(request);
    }

    /** RequestQueue.cancelAll(tag) */
    public void a(Object tag) {
        queue.cancelAll(tag);
    }
}
