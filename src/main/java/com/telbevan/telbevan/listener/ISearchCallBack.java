package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.probe.ProbeCallback;

/**
 * 局域网搜索回调：与 ProbeCallback 相同（onSuccess(DeviceItemBean), onFailed(Exception)）
 */
public interface ISearchCallBack extends ProbeCallback {
}
