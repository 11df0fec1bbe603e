/*
 * Downloads an update file named by the FILE extra from the URL extra into a folder under the
 * app's files directory. A background thread shows progress in a custom notification (id 96). It
 * reports the outcome by sending one shared Message to a Handler. On success the handler opens the
 * package installer, through a FileProvider URI from API 24 or a world-readable file URI before
 * that. On failure it posts a failure notification. Both outcomes stop the service.
 */
package com.calvenex.appkettle.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateServer extends Service {
    private NotificationManager notificationManager;
    private Notification notification;
    private Intent updateIntent;
    private PendingIntent pendingIntent;
    private String app_name;
    /**
     * Values of Message.what that tell the handler whether the download finished or failed.
     */
    protected static final int DOWN_OK = 1;
    protected static final int DOWN_ERROR = 0;
    private String appFileName = "";
    /**
     * Milliseconds used for both the connect and the read timeout, so a silent connection fails
     * after 60 seconds.
     */
    private final static int TIME_OUT = 60000;
    private String downloadUrl = "";
    /**
     * The progress, finish and failure notifications all use id 96 and so replace one another.
     */
    private int notification_id = 96;
    RemoteViews contentView;
    File downloadFile;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            app_name = getResources().getString(R.string.app_name);
            // A null intent, as on a system restart, throws here and ends in the catch below,
            // which stops the service.
            appFileName = intent.getStringExtra("FILE");
            downloadUrl = intent.getStringExtra("URL");
            File dir = new File(this.getFilesDir().getPath());
            String DEFAULT_SAVE_FILE_PATH = dir + File.separator + "appkettle" + File.separator + "appkettle_download" + File.separator;
            File file = new File(DEFAULT_SAVE_FILE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            downloadFile = new File(DEFAULT_SAVE_FILE_PATH + appFileName);
            // Rejects a FILE value whose canonical path leaves the download folder, such as
            // "../x.apk"; the exception reaches the catch, which stops the service before any
            // download.
            if (!downloadFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                throw new IllegalArgumentException(appFileName);
            }

            createNotification();
            // The network work runs off the main thread; the handler, created on the thread that
            // built the service, receives the result.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        long downloadSize = downloadUpdateFile(downloadUrl, downloadFile);
                        // Only a non-empty body counts as success; a zero-byte download sends no
                        // message, so neither handler branch runs.
                        if (downloadSize > 0) {
                            message.what = DOWN_OK;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Any setup failure, including a rejected file name or a null intent, is logged and
            // the service stops.
            LogHelper.i("aaaaa", "onStartCommand--------下载失败");
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles the single result Message: DOWN_OK launches the installer, DOWN_ERROR posts a
     * failure notification, and every case stops the service.
     */
    final Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            Notification.Builder builder;
            switch (msg.what) {
                case DOWN_OK:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    // From API 24 the installer reads the file through a content URI; the
                    // authority must match a FileProvider declared for this app, and the
                    // read-grant flag lets the installer open it.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.calvenex.appkettle.fileProvider", downloadFile);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(intent);
                    } else {
                        // Before API 24 the installer reads a raw file URI, so the file is made
                        // world-readable and its two enclosing folders (appkettle_download and
                        // appkettle) world-executable.
                        File parentDir = downloadFile.getParentFile();
                        parentDir.setExecutable(true, false);
                        parentDir.getParentFile().setExecutable(true, false);
                        downloadFile.setReadable(true, false);
                        uri = Uri.fromFile(downloadFile);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    pendingIntent = PendingIntent.getActivity(UpdateServer.this, 0, intent, 0);
                    builder = new Notification.Builder(UpdateServer.this);
                    builder.setContentInfo(app_name);
                    builder.setContentText(getString(R.string.app_download_install));
                    builder.setContentIntent(pendingIntent);
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.defaults = Notification.DEFAULT_ALL;
                    // The progress notification is re-posted with sound and vibration defaults and
                    // then cancelled under the same id.
                    notificationManager.notify(notification_id, notification);
                    notificationManager.cancel(notification_id);
                    UpdateServer.this.stopSelf();
                    break;
                case DOWN_ERROR:
                    // The failure notification's tap intent is the pendingIntent field created in
                    // createNotification.
                    updateIntent = new Intent();
                    updateIntent.putExtra("URL", downloadUrl);
                    updateIntent.putExtra("FILE", appFileName);
                    updateIntent.setClass(UpdateServer.this, UpdateServer.class);
                    PendingIntent.getService(UpdateServer.this, 0, updateIntent, 0);
                    builder = new Notification.Builder(UpdateServer.this);
                    builder.setContentInfo(app_name);
                    builder.setContentText(getString(R.string.app_download_fail));
                    builder.setContentTitle("Failed");
                    builder.setSmallIcon(R.drawable.ak);
                    builder.setContentIntent(UpdateServer.this.pendingIntent);
                    Notification n = builder.build();
                    notificationManager.notify(notification_id, n);
                    UpdateServer.this.stopSelf();
                    break;
                default:
                    UpdateServer.this.stopSelf();
                    break;
            }

        }
    };

    /**
     * One Message instance shared by the download thread and the handler; each run sends it at
     * most once.
     */
    final Message message = new Message();

    /**
     * Must run before downloadUpdateFile, which updates contentView and re-posts this notification
     * as bytes arrive.
     */
    public void createNotification() {
        notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = getString(R.string.app_downloading);

        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, getResources().getString(R.string.app_downloading));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = contentView;
        updateIntent = new Intent();
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        notification.contentIntent = pendingIntent;
        notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notification_id, notification);
    }

    /**
     * Streams the response into the file in 1 KB reads and returns the byte count, with 404 or
     * network errors thrown to the caller.
     */
    public long downloadUpdateFile(String down_url, File file) throws Exception {
        int down_step = 1;
        int totalSize;
        int downloadCount = 0;
        int updateCount = 0;

        URL url = new URL(down_url);

        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(TIME_OUT);
        httpURLConnection.setReadTimeout(TIME_OUT);
        httpURLConnection.connect();
        totalSize = httpURLConnection.getContentLength();

        // A 404 becomes an exception that the caller turns into DOWN_ERROR; other HTTP error codes
        // make getInputStream throw instead.
        if (httpURLConnection.getResponseCode() == 404) {
            throw new Exception("fail");
        }

        InputStream inputStream = httpURLConnection.getInputStream();
        // Opening without append truncates any earlier partial file of the same name.
        OutputStream outputStream = new FileOutputStream(file, false);

        byte buffer[] = new byte[1024];
        int readsize = 0;

        while ((readsize = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readsize);
            downloadCount += readsize;

            // The displayed percentage rises by at most one per read; with totalSize 2048, the
            // first 1 KB read sets 1%, and the next read gives 2048*100/2048-1 = 99 ≥ 1, so it
            // shows 2%.
            if (updateCount == 0 || (downloadCount * 100 / totalSize - down_step) >= updateCount) {
                updateCount += down_step;
                contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
                contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
                notificationManager.notify(notification_id, notification);
            }
        }
        // The bar is set to 100% but not re-posted here; the handler's DOWN_OK notify shows it.
        contentView.setTextViewText(R.id.notificationPercent, "100%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 100, false);

        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        // Streams are closed only after a full read; an exception thrown earlier skips these
        // lines.
        inputStream.close();
        outputStream.close();
        return downloadCount;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
