package com.dalsaria.edeviceid;

import android.content.Context;
import android.os.Build;

import com.dalsaria.update.util.KeyUtil;

/**
 * A second device id for the pay reports: the MD5 of the device id joined with the brand and model.
 */
public class DeviceEidUtil {

    public static String getDeviceEid(Context context) {
        // Joined with no separator, so any change in order or format changes every id.
        return KeyUtil.generateKey(DeviceIdUtil.getDeviceId(context) + Build.BRAND + Build.MODEL);
    }
}
