package com.telbevan.telbevan.network.http;

import com.a.a.a_2;
import com.a.a.k;
import com.a.a.m;
import com.a.a.q;
import com.telbevan.telbevan.util.Crypto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求
 */
public final class JsonRequest extends HttpRequestBase {
    private String body;
    private q.b<JSONObject> listener;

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
                       q.b<JSONObject> listener, q.a errorListener) {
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
                       q.b<JSONObject> listener, q.a errorListener) {
        super(1, url, errorListener); // POST
        this.listener = listener;
        this.body = jsonRequest;
    }

    @Override
    protected final String d_3() throws a_2 {
        return body;
    }

    @Override
    protected final void a_16(Object response) {
        JSONObject json = (JSONObject) response;
        notifyListener(json);
    }

    private void notifyListener(JSONObject json) {
        listener.a(json);
    }


    @Override
    protected final q<JSONObject> a(k response) {
        q result;
        try {
            byte[] plainBytes = Crypto.getInstance().decrypt(response.a_6);
            String str = new String(plainBytes, k.a(response.a_7));
            JSONObject json = new JSONObject(str);
            result = q.a(json, k.a(response));
        } catch (UnsupportedEncodingException e) {
            result = q.a(new m(e));
        } catch (JSONException e) {
            result = q.a(new m(e));
        } catch (Exception e) {
            e.printStackTrace();
            result = q.a(new m(e));
        }
        return result;
    }
}
