/*
 * Callback for local probing: one parsed device reply, or a failure.
 */
package com.telbevan.telbevan.probe;

import com.telbevan.telbevan.bean.DeviceItemBean;

public interface ProbeCallback {
    void onSuccess(DeviceItemBean deivceStatus);
    void onFailed(Exception e);
}
