// Stand-in for AppUpdater (com.github.javiersantos.appupdater.AppUpdaterUtils), which is not served.
// It never asks the store on the internet. The store's answer is read from the JSON document named by the
// system property "appupdater.url" ({"latestVersion", "releaseNotes", "urlToDownload"}), and only when that
// URL's host is this machine; otherwise the listener gets onFailed(NETWORK_NOT_AVAILABLE). An update is
// available when latestVersion is above the installed versionName. Results arrive on the main thread.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;

public class AppUpdaterUtils {

    private final Context context;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    /** Only the store is offered, so there is nothing to choose. */
    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        // The argument is ignored here. In the library it picks the source that is checked.
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String spec = System.getProperty("appupdater.url");
                try {
                    if (spec == null || !isThisMachine(new URL(spec).getHost())) {
                        deliver(null, AppUpdaterError.NETWORK_NOT_AVAILABLE);
                        return;
                    }
                    JSONObject json = new JSONObject(read(new URL(spec)));
                    String download = json.optString("urlToDownload", null);
                    deliver(new Update(json.getString("latestVersion"), json.optString("releaseNotes"),
                            download == null ? null : new URL(download)), null);
                } catch (IOException e) {
                    deliver(null, AppUpdaterError.NETWORK_NOT_AVAILABLE);
                } catch (JSONException e) {
                    deliver(null, AppUpdaterError.JSON_ERROR);
                }
            }
        }).start();
    }

    private void deliver(final Update update, final AppUpdaterError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onFailed(error);
                } else {
                    listener.onSuccess(update, compare(update.getLatestVersion(), installedVersion()) > 0);
                }
            }
        });
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean isThisMachine(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        return address.isLoopbackAddress() || address.isAnyLocalAddress()
                || NetworkInterface.getByInetAddress(address) != null;
    }

    private static String read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Compares dotted version names part by part as numbers; a missing or non-numeric part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface UpdateListener {

        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }
}
