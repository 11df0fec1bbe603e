// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), which is not served.
// It keeps no cache: the proxy URL is the source URL itself, so the player streams it directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    /**
     * Nothing is started here, so nothing is stopped; the library's shutdown stops its local proxy
     * server.
     */
    public void shutdown() {
    }
}
