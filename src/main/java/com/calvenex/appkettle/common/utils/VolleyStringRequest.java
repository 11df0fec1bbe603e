/*
 * A JsonObjectRequest subclass whose constructor passes every argument straight to the parent, so
 * it sends a JSON body and expects a JSON object reply.
 */
package com.calvenex.appkettle.common.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class VolleyStringRequest extends JsonObjectRequest {

        public VolleyStringRequest(int method, String url, JSONObject reqObject,Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
            super(method, url, reqObject, listener, errorListener);
            
        }

    }
