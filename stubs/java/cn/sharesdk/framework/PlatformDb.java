// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the account data a platform keeps after sign-in.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {

    final HashMap<String, String> data = new HashMap<String, String>();

    public String exportData() {
        return new JSONObject(data).toString();
    }
}
