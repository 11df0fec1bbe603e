/*
 * Volley HttpStack that passes each request and its extra headers unchanged to one HurlStack,
 * created with this object and reused for every request, and returns that stack's response as is.
 */
package com.calvenex.appkettle.common.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Volley 的 HTTP 栈，请求交给 HurlStack（HttpURLConnection）执行
 */
public class OkHttpStack implements HttpStack {

	private final HurlStack mStack = new HurlStack();

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		return mStack.performRequest(request, additionalHeaders);
	}
}
