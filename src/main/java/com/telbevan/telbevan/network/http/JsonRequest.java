/*
 * Volley request that posts a string body and expects an encrypted JSON reply.
 * parseNetworkResponse decrypts the bytes with the Crypto singleton, decodes them and parses a
 * JSONObject. Volley then hands that object to deliverResponse, which passes it to the success
 * listener; a ParseError goes to the error listener instead.
 */
package com.telbevan.telbevan.network.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telbevan.telbevan.util.Crypto;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求
 */
public final class JsonRequest extends HttpRequestBase {
    private String body;
    private Response.Listener<JSONObject> listener;

    /**
     * 封装请求
     *
     * @param method        method
     * @param url           Url
     * @param jsonRequest   jsonRequest
     * @param listener      listener
     * @param errorListener errorListener
     */
    private JsonRequest(int method, String url, String jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = jsonRequest;

    }

    /**
     * 封装请求
     *
     * @param url           Url
     * @param jsonRequest   jsonRequest
     * @param listener      listener
     * @param errorListener errorListener
     */
    public JsonRequest(String url, String jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The public constructor always uses POST; headers come from HttpRequestBase.
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
        this.body = jsonRequest;
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        // The body is sent as UTF-8 bytes; a null body means the request carries none.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected final void deliverResponse(Object response) {
        // The class extends the raw HttpRequestBase, so the response arrives as Object and is cast
        // back to the JSONObject built in parseNetworkResponse.
        JSONObject json = (JSONObject) response;
        notifyListener(json);
    }

    private void notifyListener(JSONObject json) {
        listener.onResponse(json);
    }


    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            byte[] plainBytes = Crypto.getInstance().decrypt(response.data);
            // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
            // none is given.
            String str = new String(plainBytes, HttpHeaderParser.parseCharset(response.headers));
            JSONObject json = new JSONObject(str);
            result = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
