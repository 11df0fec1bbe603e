/*
 * Checks for device updates and watches one through to completion. updateDeviceVersion asks the
 * server for the current and hardware versions and reports whether an update applies.
 * sendUpdateCpmmand stores the target in shared fields and sends the command. On result "00" it
 * waits 25 seconds, then startUpdateTask begins a local search and a two-minute server poll.
 * Whichever of the two first sees the target version cancels the timer, stops the search and calls
 * onFinish(true); otherwise the timer ends with onTimeOut.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.telbevan.telbevan.network.CommandBuilder;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.UpdateChangeListener;
import com.telbevan.telbevan.listener.UpdateVersionListener;
import com.telbevan.telbevan.network.http.HttpCallback;
import com.telbevan.telbevan.network.http.HttpSender;
import com.telbevan.telbevan.probe.ProbeCallback;
import com.telbevan.telbevan.probe.SearchManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {

    String deviceId;
    /**
     * Bound to the looper of the thread that first loads the class; startUpdateTask is posted
     * here.
     */
    private static Handler handler = new Handler();
    private static UpdateHelper instance = null;
    CountDownTimer timeoutTimer;
    private ProbeCallback probeCallback;
    private Context context;

    /**
     * These fields hold the target of the latest sendUpdateCpmmand call. The timer, the probe
     * callback and startUpdateTask read them later, so a second call redirects a wait that is
     * already running.
     */
    String newVersion;
    String serverIp;
    UpdateChangeListener changeListener;

    private UpdateHelper() {
        // Ticks every 5 seconds for 2 minutes, and each tick asks the server for the device's
        // version.
        timeoutTimer = new CountDownTimer(2 * 60 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String data = CommandBuilder.buildQueryCommand(deviceId);
                HttpSender.sendRequest(serverIp, data, new HttpCallback() {
                    @Override
                    public void receiveSuccess(JSONObject response) {
                        try {
                            // A response missing suc or ver throws JSONException and is skipped,
                            // as is any failed request, so polling goes on until a match or the
                            // timeout.
                            int suc = response.getInt("suc");
                            String version = response.getString("ver");
                            if (suc == 0 && TextUtils.equals(newVersion, version)){
                                timeoutTimer.cancel();
                                SearchManager.mInstance.stopSearch();
                                synchronized (UpdateHelper.this) { // once: the poll (main thread) and the probe (its thread) can both see the new version
                                if (changeListener != null){
                                    changeListener.onFinish(true);
                                    changeListener = null;
                                }
                                }
                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void receiveFailed(String msg) {
                    }
                });
            }

            @Override
            public void onFinish() {
                SearchManager.mInstance.stopSearch();
                // The listener stays set after onTimeOut, unlike the success path, which clears
                // it.
                if (changeListener != null){
                    changeListener.onTimeOut();
                }
            }
        };

        // A found device finishes the update when its reported version equals the target. Search
        // failures are ignored, so the search runs until success or timeout.
        probeCallback = new ProbeCallback() {
            @Override
            public void onSuccess(DeviceItemBean device) {
                if (TextUtils.equals(newVersion, device.getVersion())){
                    timeoutTimer.cancel();
                    SearchManager.mInstance.stopSearch();

                    synchronized (UpdateHelper.this) { // once: the poll (main thread) and the probe (its thread) can both see the new version
                    if (changeListener != null){
                        changeListener.onFinish(true);
                        changeListener = null;
                    }
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        };
    }

    public static UpdateHelper getInstance(){
        if (instance == null){
            instance = new UpdateHelper();
        }
        return instance;
    }

    /**
     * get the new version and hardware version
     * @param serverIp the serverIp
     * @param deviceId the deviceId
     * @param updateVersionListener receives the version check result
     */
    public void updateDeviceVersion(String serverIp, String deviceId, UpdateVersionListener updateVersionListener){
        // Both values are checked before any request, and a failure goes to the listener instead
        // of being thrown.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serverIp)){
            if (updateVersionListener != null) updateVersionListener.onFailed(new Exception("neither serverip nor deviceId can be null"));
            return;
        }
        String jsonData = CommandBuilder.buildQueryCommand(deviceId);
        HttpSender.sendRequest(serverIp, jsonData, new HttpCallback() {
            @Override
            public void receiveSuccess(JSONObject response) {
                try {
                    int suc = response.getInt("suc");
                    // Dots are stripped before comparing, so ver 1.2.3 becomes 123 and hw 1.3.0
                    // becomes 130. Since 130 > 123, suc 0 gives onNeedUpdate; an equal value or a
                    // non-zero suc gives onNotRequired. Unparsable text counts as 0, so a bad ver
                    // with any positive hw still gives onNeedUpdate. The listener gets the
                    // original dotted strings.
                    String ver = response.getString("ver").replace(".", "");
                    String hv = response.getString("hw").replace(".", "");
                    if (updateVersionListener != null){
                        if (suc == 0 && parseVersion(hv) > parseVersion(ver)){
                            updateVersionListener.onNeedUpdate(response.getString("ver"), response.getString("hw"));
                        }else{
                            updateVersionListener.onNotRequired(response.getString("ver"), response.getString("hw"));
                        }
                    }
                } catch (JSONException e) {
                    if (updateVersionListener != null) updateVersionListener.onFailed(e);
                }

            }

            @Override
            public void receiveFailed(String msg) {
                if (updateVersionListener != null) updateVersionListener.onFailed(new Exception("Get infomation from server failed"));
            }
        });
    }

    /**
     *
     * @param context context
     * @param newVersion the version expected after the update
     * @param serverIp serverIp
     * @param deviceId deviceId
     * @param changeListener status callback
     */
    public void sendUpdateCpmmand(Context context, String newVersion,  String serverIp, String deviceId, UpdateChangeListener changeListener){
        // Unlike updateDeviceVersion, an empty serverIp or deviceId throws here instead of
        // reaching the listener.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serverIp)){
            throw new RuntimeException("neither serverip nor deviceId can be null");
        }
        this.serverIp = serverIp;
        this.deviceId = deviceId;
        this.context = context;
        this.newVersion = newVersion;
        this.changeListener = changeListener;
        // Only result "00" counts as accepted. Any other value, a missing field or a failed
        // request gives onFinish(false), and no polling starts.
        String data = CommandBuilder.buildStatusCommand(deviceId);
        HttpSender.sendRequest(serverIp, data, new HttpCallback() {
            @Override
            public void receiveSuccess(JSONObject response) {
                try {
                    String command = response.getString("result");
                    if (TextUtils.equals("00", command)){
                        //延迟后启动升级状态检测，超时为2分钟
                        if (UpdateHelper.this.changeListener != null){
                            UpdateHelper.this.changeListener.onStart();
                        }
                        // The two-minute limit starts only when startUpdateTask runs, so onTimeOut
                        // comes about 2 min 25 s after onStart.
                        handler.postDelayed(startUpdateTask, 1000 * 25);
                    }else{
                        if (UpdateHelper.this.changeListener != null){
                            UpdateHelper.this.changeListener.onFinish(false);
                        }
                    }
                } catch (JSONException e) {
                    if (UpdateHelper.this.changeListener != null){
                        UpdateHelper.this.changeListener.onFinish(false);
                    }
                }
            }

            @Override
            public void receiveFailed(String msg) {
                if (UpdateHelper.this.changeListener != null){
                    UpdateHelper.this.changeListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Starts both completion checks together: the local search feeding probeCallback and the timer
     * that polls the server.
     */
    private Runnable startUpdateTask = new Runnable() {
        @Override
        public void run() {
            /*
             * 处理升级过程中各种状态回调*/
            SearchManager.mInstance.search(context, probeCallback);
            timeoutTimer.start();
        }
    };

    /**
     * Returns 0 instead of throwing for null, empty or non-numeric text; for example, "12a" gives
     * 0.
     */
    private static int parseVersion(String str){
        int version = 0;
        try{
            version = Integer.valueOf(str);
        }catch(NumberFormatException e){
        }
        return version;
    }
}
