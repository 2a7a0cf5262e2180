/*
 * Reports the free bytes on the internal data partition, asking StatFs first.
 */
package com.dalsaria.update.util;

import android.os.Environment;
import android.os.StatFs;

public class MemoryUtil {

    /**
     * Free bytes of the internal data storage.
     */
    public static long getFreeMemory() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            // If StatFs throws, the usable-space count of the same directory is returned instead.
            return Environment.getDataDirectory().getUsableSpace();
        }
    }
}
