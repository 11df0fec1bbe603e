/*
 * Three firmware-update events: start, finish with a success flag, and timeout.
 */
package com.telbevan.telbevan.listener;

/**
 * 固件升级状态回调
 */
public interface UpdateChangeListener {

    void onStart();

    void onFinish(boolean success);

    void onTimeOut();
}
