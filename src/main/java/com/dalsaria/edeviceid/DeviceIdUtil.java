package com.dalsaria.edeviceid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device identity sent with requests and statistics: the brand and the device's Android id.
 */
public class DeviceIdUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Empty string, never null, when the system has no Android id.
        return id == null ? "" : id;
    }
}
