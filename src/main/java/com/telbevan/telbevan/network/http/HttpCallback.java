/*
 * Receives an HTTP call's outcome: the parsed JSON reply or the error text.
 */
package com.telbevan.telbevan.network.http;

import org.json.JSONObject;

public interface HttpCallback {

    void receiveSuccess(JSONObject jsonObject);

    void receiveFailed(String errorMsg);
}
