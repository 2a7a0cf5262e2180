/*
 * Returns the Android release, model and manufacturer strings from android.os.Build fields, which
 * Utils.buildDeviceInfo joins into one line.
 */
package com.evtatix.inesdk.util;

import android.content.Context;

/**
 * 设备信息
 *
 */
public class DeviceInfo {

    static String deviceInfoTag = "DeviceInfoUtils";

    // 获取系统版本
    public static String getOsVersion(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(android.os.Build.VERSION.RELEASE);
        return buffer.toString();
    }

    // 获取系统型号
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    // 获取生产商
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

}
