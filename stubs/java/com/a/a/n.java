// Stand-in for the obfuscated Volley class com.a.a.n (Request<T>); maps onto served Volley. The body
// is the string from d_3() in UTF-8 and the headers are those from a_11(); errors reach the
// listener as v.
package com.a.a;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class n<T> extends Request<T> {

    public n(int method, String url, final q.a errorListener) {
        super(method, url, errorListener == null ? null : new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.a(error instanceof v ? (v) error : new v(error));
            }
        });
    }

    /** setRetryPolicy */
    public final void a(d retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    /** setTag */
    public final void a(String tag) {
        setTag(tag);
    }

    /** getUrl */
    public final String a_7() {
        return getUrl();
    }

    /** getHeaders */
    public abstract Map<String, String> a_11() throws a_2;

    /** the request body as text */
    protected abstract String d_3() throws a_2;

    /** parseNetworkResponse */
    protected abstract q<T> a(k response);

    /** deliverResponse */
    protected abstract void a_16(T response);

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return a_11();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String body = d_3();
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return a(new k(response)).response;
    }

    @Override
    protected void deliverResponse(T response) {
        a_16(response);
    }
}
