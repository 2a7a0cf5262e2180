package com.dalsaria.phrike.util;

import java.io.File;
import java.io.IOException;

/**
 * File system checks for the download folder.
 */
public class PhrikeSdCardUtil {

    /**
     * Whether a file can be created and deleted in the folder.
     */
    public static boolean checkFsWritable(String path) {
        File dir = new File(path);
        // A missing folder is created first. False if it cannot be.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File probe = new File(dir, ".probe");
        try {
            // The result is ignored: if a ".probe" file is already there, it is still deleted and
            // the check passes.
            probe.createNewFile();
            return probe.delete();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Free space of the folder's file system, in MB.
     */
    public static long getSDFreeSize(String path) {
        // Integer division rounds down: 5,368,709,120 bytes give 5120, and anything under 1 MB
        // gives 0.
        return new File(path).getUsableSpace() / (1024 * 1024);
    }

    /**
     * Makes the file or folder readable by others (chmod 644, 755 for a folder), as the
     * installer reading the APK needs.
     */
    public static void makeReadable(String path) {
        try {
            // The process is not awaited, so the mode may change after this returns. A non-zero
            // chmod exit is not seen.
            Runtime.getRuntime().exec(new String[]{"chmod", new File(path).isDirectory() ? "755" : "644", path});
        } catch (IOException e) {
            // Only a failure to start chmod lands here. It is logged, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * {total, free} bytes of the file system holding the path; zeros when it has none.
     */
    public static long[] getCacheSpace(String path) {
        if (path == null) {
            return new long[]{0, 0};
        }
        File file = new File(path);
        return new long[]{file.getTotalSpace(), file.getUsableSpace()};
    }
}
