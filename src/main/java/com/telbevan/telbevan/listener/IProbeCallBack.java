/*
 * A single-method callback that gets the whole device list in one call, not one device per call.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.util.List;

/**
 * 探测结果回调：设备列表有变化时回调整个列表
 */
public interface IProbeCallBack {

    void onCallBack(List<DeviceItemBean> devices);
}
