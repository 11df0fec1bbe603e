package com.calvenex.appkettle.adater;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Scanned hotspots to pick the kettle from; the row shows the ssid, as in WifiAdapter.
 */
public class DeviceSelectAdapter extends WifiAdapter {

    public DeviceSelectAdapter(Context context) {
        super(context);
    }

    /**
     * 按ssid查找条目,引号不计
     */
    public Map<String, String> getItem(String ssid) {
        // Quotes are stripped on both sides, so "\"AK_1\"" matches AK_1. The first match wins;
        // null when none matches.
        for (HashMap<String, String> map : mData) {
            if (map.get("ssid").replaceAll("\"", "").equals(ssid.replaceAll("\"", ""))) {
                return map;
            }
        }
        return null;
    }
}
