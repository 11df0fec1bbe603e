/*
 * Contract for starting probing of a device list, with results passed to an IProbeCallBack, and
 * for stopping it.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.IProbeCallBack;

import java.util.LinkedList;

/**
 * 探针发送
 *
 */
public interface ProbeService {
    void startProbe(Context context, LinkedList<DeviceItemBean> items, IProbeCallBack callBack);
    void stopProbe();
}
