package com.evtatix.inesdk.util;

public class Constants {

    /**
     * These fields are static and not final, so any code can reassign them at run time.
     */
    public static final class FileConfig {
        public static String configFileName = "ine.ini";
    }

    public static class PathConfig {
        /**
         * Fixed data directory. Utils.copyAssets writes copied assets here, and
         * TrafficMonitorThread uses the same directory by default.
         */
        public static String dataDirPath = "/data/user/0/in.invpn/";
    }

    public static final class ServiceAction {
        /**
         * Each format takes one argument through %s. For example, "com.x" becomes "com.x.SERVICE".
         */
        public static String serviceFormat = "%s.SERVICE";
        /**
         * Works the same way: "com.x" becomes "com.x.CLOSE".
         */
        public static String closeFormat = "%s.CLOSE";
    }
}
