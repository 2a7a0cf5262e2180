package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's common SDK, which is not served: initialisation only records nothing and
 * sends nothing.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_BOX = 2;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /**
     * Ignored here, unlike Umeng, which then writes its SDK logs to logcat.
     */
    public static void setLogEnabled(boolean enabled) {
    }
}
