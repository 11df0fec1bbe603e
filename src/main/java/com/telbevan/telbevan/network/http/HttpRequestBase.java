package com.telbevan.telbevan.network.http;

import com.a.a.a_2;
import com.a.a.n;
import com.a.a.q;

import java.util.HashMap;
import java.util.Map;

public abstract class HttpRequestBase<T> extends n<T> {

    public HttpRequestBase(int method, String url, q.a errorListener) {
        super(method, url, errorListener);
    }

    @Override
    public final Map<String, String> a_11() throws a_2 {
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Charset", "UTF_8");
        headMap.put("Content-Type", "application/encr");
        headMap.put("User-Agent", "WIFI-JX");
        return headMap;
    }
}
