/*
 * Builds device command payloads, each tagged with an "app_cmd" code. buildListCommand returns an
 * ordered map, and the other builders return JSON text from JsonParams with the device id under
 * "imei". A JSONException during a put is swallowed, so the returned text holds whatever fields
 * were added before it.
 */
package com.telbevan.telbevan.network;

import com.telbevan.telbevan.util.JsonParams;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 命令生成器
 */
public final class CommandBuilder {

    /**
     * 生成设备列表指令
     */
    public static LinkedHashMap<String, Object> buildListCommand(LinkedList<String> devices) {
        // LinkedHashMap keeps insertion order, so "app_cmd" comes before "list" when the map is
        // iterated.
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("app_cmd", "101");
        // 是否有设备
        if (devices != null && devices.size() > 0) {
            // Added only for a non-null, non-empty list; null or empty input yields a map with
            // just the command code.
            hashMap.put("list", new JSONArray(devices));
        }
        return hashMap;
    }

    public static String buildDeviceKeyCommand(String deviceId, String encryption) {
        JsonParams jsonParams = new JsonParams();
        try {
            jsonParams.put("app_cmd", "61");
            jsonParams.put("imei", deviceId);
            jsonParams.put("DevKey", encryption);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    public static String buildQueryCommand(String deviceId) {
        JsonParams jsonParams = new JsonParams();
        try {
            jsonParams.put("app_cmd", "10");
            jsonParams.put("imei", deviceId);
            jsonParams.put("SubDev", "1");
        } catch (JSONException e) {
        }
        return jsonParams.toString();
    }

    public static String buildStatusCommand(String deviceId) {
        JsonParams jsonParams = new JsonParams();
        try {
            jsonParams.put("app_cmd", "24");
            jsonParams.put("imei", deviceId);
            jsonParams.put("SubDev", "1");
        } catch (JSONException e) {
        }
        return jsonParams.toString();
    }

    public static String buildDataCommand(String deviceId, String data) {
        JsonParams jsonParams = new JsonParams();
        try {
            jsonParams.put("app_cmd", "62");
            jsonParams.put("imei", deviceId);
            // The query and status commands send "1" here, but this one sends an empty SubDev.
            jsonParams.put("SubDev", "");
            jsonParams.put("data2", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }
}
