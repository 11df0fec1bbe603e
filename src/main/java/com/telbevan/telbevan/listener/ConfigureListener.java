package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.probe.ProbeCallback;

/**
 * 一键配置结果回调：与 ProbeCallback 相同（onSuccess(DeviceItemBean), onFailed(Exception)）
 */
public interface ConfigureListener extends ProbeCallback {
}
