// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which is not served: keeps one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.facebookmessenger.FacebookMessenger;
import cn.sharesdk.twitter.Twitter;

public class ShareSDK {

    private static Context context;
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            // Only these two names give a platform in this stub, while ShareSDK itself also serves
            // its other platforms.
            if (FacebookMessenger.NAME.equals(name)) {
                platform = new FacebookMessenger(context);
            } else if (Twitter.NAME.equals(name)) {
                platform = new Twitter(context);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
