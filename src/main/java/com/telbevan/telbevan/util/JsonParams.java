/*
 * A JSONObject with nothing added; its two constructors pass straight through to JSONObject's
 * empty and Map constructors.
 */
package com.telbevan.telbevan.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数：按加入顺序输出的 JSON 对象
 */
public class JsonParams extends JSONObject {

    public JsonParams() {
    }

    public JsonParams(Map<String, Object> params) {
        super(params);
    }
}
