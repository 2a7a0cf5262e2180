package com.sydalia.overseas.agents.util;

public class SpeedLevel {
    /**
     * Converts bytes/s to kbps and RSSI to eighths; the result rises in steps up to 100 kbps,
     * above which it stays at the top of the scale. Example: 2560 B/s is 20 kbps, RSSI -40 gives -20.
     */
    public static int calcLevel(int wifiRSSI, double bytePerSecond) {
        double kbps = bytePerSecond * 8 / 1024;
        float rssi = wifiRSSI / 8.0f;
        double level;
        if (kbps <= 20) {
            level = (kbps / 20) * rssi * 4;
        } else if (kbps <= 30) {
            level = 4 * rssi + (kbps - 20) / 10 * rssi;
        } else if (kbps <= 50) {
            level = 5 * rssi + (kbps - 30) / 20 * rssi;
        } else if (kbps <= 100) {
            level = 6 * rssi + (kbps - 50) / 50 * rssi * 2;
        } else {
            level = 8 * rssi;
        }

        return (int) level;
    }
}
