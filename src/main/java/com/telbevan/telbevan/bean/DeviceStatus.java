/*
 * Four constants with no fields or methods; their names and order are all this type defines.
 */
package com.telbevan.telbevan.bean;

/**
 * 设备状态
 */
public enum DeviceStatus {
    ONLINE, OFFLINE, ERROR_PASSWORD, NEW_DEVICE
}
