/*
 * Keeps the online state of a caller-supplied device list current. It combines a local search
 * through SearchManager with a RemoteProbe thread that works over the same list. Search results
 * arrive in probeCallback, which updates matching entries while holding the list's lock, appends
 * unknown devices and reports the list through IProbeCallBack. Adding a device stops the running
 * RemoteProbe, and 200 ms later the handler starts a new one over the grown list.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telbevan.telbevan.exception.NoResponseException;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.util.Logger;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.probe.ProbeCallback;
import com.telbevan.telbevan.probe.ProbeService;
import com.telbevan.telbevan.probe.RemoteProbe;
import com.telbevan.telbevan.probe.SearchManager;

import java.util.LinkedList;

public class DeviceProbeHelper implements ProbeService {
    private static final String TAG = "LocalProbe";
    RemoteProbe remoteProbe;
    LinkedList<DeviceItemBean> devices;
    IProbeCallBack callBack;
    /**
     * Created when the class loads, so it posts to the looper of the thread that first uses
     * DeviceProbeHelper.
     */
    static Handler handler = new Handler();
    @Override
    public void startProbe(Context context, LinkedList<DeviceItemBean> devicelist, IProbeCallBack callback) {
        if (devicelist != null){
            this.devices = devicelist;
            this.callBack = callback;
            SearchManager.mInstance.search(context, probeCallback);

            // Threads are single-use: a missing or dead probe is replaced, and the second check
            // starts it only if it is not yet running.
            if (remoteProbe == null || !remoteProbe.isAlive()){
                remoteProbe = new RemoteProbe(devices, callback);
            }

            if (remoteProbe != null && !remoteProbe.isAlive()){
                remoteProbe.start();
            }
        }
    }

    @Override
    public void stopProbe() {
        SearchManager.mInstance.stopSearch();

        if (remoteProbe != null && remoteProbe.isAlive()){
            remoteProbe.stopLoop();
            remoteProbe = null;
        }
    }

    private ProbeCallback probeCallback = new ProbeCallback() {
        // Runs on the handler after a new device is added and its old probe was stopped and
        // dropped.
        private Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                if (remoteProbe == null ||!remoteProbe.isAlive()){
                    Logger.info(TAG, "---put new device in the remoteProbe list--->");
                    remoteProbe = new RemoteProbe(devices, callBack);
                }

                if (remoteProbe != null && !remoteProbe.isAlive()){
                    remoteProbe.start();
                }
            }
        };

        @Override
        public void onSuccess(DeviceItemBean device) {
            String deviceId = device.getDeviceId();
            String key = device.getKey();
            boolean hasNoRepate = true;
            boolean needRefresh = false;

            synchronized (devices){
                for (int i = 0; i < devices.size(); i++) {
                    DeviceItemBean reposBean = devices.get(i);
                    Logger.debug(TAG, "---device--Now->  " + device.toString());
                    // 设备已添加
                    if (TextUtils.equals(deviceId, reposBean.getDeviceId())) {
                        reposBean.setLastProbeTime(System.currentTimeMillis());

                        reposBean.setData(device.getData());
                        reposBean.setMcuVersion(device.getMcuVersion());
                        reposBean.setIsEncrypt(device.isEncrypt());
                        reposBean.setMcutypeName(device.getMcutypeName());
                        reposBean.setIp(device.getIp());
                        reposBean.setVersion(device.getVersion());


                        hasNoRepate = false;
                        // 密码正确
                        if (TextUtils.equals(key, reposBean.getKey())) {
                            reposBean.setDeviceStatus(DeviceStatus.ONLINE);
                            reposBean.setLocalOnline(true);
                            reposBean.setOnline(true);
                        } else {
                            reposBean.setLocalOnline(false);
                            reposBean.setOnline(reposBean.isRemoteOnline());

                            if (DeviceStatus.NEW_DEVICE != reposBean.getDeviceStatus() ){
                                reposBean.setDeviceStatus(DeviceStatus.ERROR_PASSWORD);
                            }
                        }
                    }

                    // Runs for every entry, not only the match, so one result also ages the
                    // others. An entry last probed at 1000 ms is 10001 ms old at 11001 ms, above
                    // the 10000 limit, and falls back to its remote flag. ERROR_PASSWORD and
                    // NEW_DEVICE keep their status.
                    long currentProbeTime = System.currentTimeMillis();
                    long lastProbeTime = reposBean.getLastProbeTime();

                    // 超过10秒没反应，设置在线状态为false
                    if (currentProbeTime - lastProbeTime > 1000 * 10) {
                        Logger.debug(TAG, "---device-More than 10s no respond--->" + reposBean.getDeviceId());
                        reposBean.setLocalOnline(false);
                        reposBean.setOnline(reposBean.isRemoteOnline());
                        if (DeviceStatus.ERROR_PASSWORD != reposBean.getDeviceStatus() && DeviceStatus.NEW_DEVICE != reposBean.getDeviceStatus()){
                            reposBean.setDeviceStatus(statusOf(reposBean.isOnline()));
                        }
                    }
                    // Set to true as soon as the result is unequal, by DeviceItemBean.equals, to
                    // any one stored entry, and then kept.
                    if (!needRefresh) {
                        needRefresh = !device.equals(reposBean);
                    }
                }

                // An unknown id is appended with status ONLINE but with both online flags false,
                // until a later result matches it and sets them.
                if (hasNoRepate ) {
                    device.setDeviceStatus(DeviceStatus.ONLINE);
                    device.setLocalOnline(false);
                    device.setOnline(false);
                    devices.add(device);
                    Logger.info(TAG, "--- add new device--->");
                    // The current probe is stopped and refreshTask is posted 200 ms later, so a
                    // fresh RemoteProbe is built over the list that now includes the added entry.
                    if (remoteProbe != null && remoteProbe.isAlive()){
                        remoteProbe.stopLoop();
                        remoteProbe = null;
                    }
                    handler.postDelayed(refreshTask, 200);
                }

                if (needRefresh && callBack != null) {
                    callBack.onCallBack(devices);
                }
            }
        }

        @Override
        public void onFailed(Exception e) {
            if (e instanceof NoResponseException) {
                Logger.error(TAG, e.getLocalizedMessage());
                synchronized (devices){
                    for (int i = 0; i < devices.size(); i++){
                        if (DeviceStatus.ERROR_PASSWORD == devices.get(i).getDeviceStatus()){
                            continue;
                        }
                        devices.get(i).setLocalOnline(false);
                        devices.get(i).setIp(null);
                        devices.get(i).setOnline(devices.get(i).isRemoteOnline());
                        devices.get(i).setDeviceStatus(statusOf(devices.get(i).isOnline()));
                    }

                    if (callBack != null) {
                        callBack.onCallBack(devices);
                    }
                }
            }
        }
    };

    /**
     * Maps the combined online flag to ONLINE or OFFLINE; NEW_DEVICE and ERROR_PASSWORD are
     * guarded by the callers.
     */
    private static DeviceStatus statusOf(boolean isOnline){
        return isOnline ? DeviceStatus.ONLINE : DeviceStatus.OFFLINE;
    }



    private static volatile DeviceProbeHelper instance;

    private DeviceProbeHelper() {
    }

    /**
     * Double-checked locking, where the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static DeviceProbeHelper getInstance(){
        if (instance == null){
            synchronized (DeviceProbeHelper.class) {
                if (instance == null){
                    instance = new DeviceProbeHelper();
                }
            }
        }

        return instance;
    }
}
