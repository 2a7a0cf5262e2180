package com.dalsaria.dangbeipaysdknew.core.common;

import android.content.Context;
import android.os.Build;

import com.dalsaria.dangbeipaysdknew.util.LogUtil;
import com.dalsaria.edeviceid.DeviceIdUtil;
import com.dalsaria.update.util.KeyUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * Device facts sent with pay orders and error reports, and the order signature.
 */
public class DeviceInfo {

    /**
     * Logs what the failing host resolves to, for the error report.
     */
    public static void checkHost(String host) {
        // The lookup can block on the network. Every failure is only logged, so this never throws.
        try {
            LogUtil.info("checkHost", host + " -> " + InetAddress.getByName(host).getHostAddress());
        } catch (Exception e) {
            LogUtil.error("checkHost " + host + ": " + e);
        }
    }

    /**
     * The order signature: MD5 of the signed text, in hex.
     */
    public static String sign(String text) {
        return KeyUtil.generateKey(text);
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    /**
     * Address of the wired interface eth0. Empty when it is missing or has no address.
     */
    public static String getNmac() {
        return mac("eth0");
    }

    /**
     * Address of the wireless interface wlan0. Empty when it is missing or has no address.
     */
    public static String getMmac(Context context) {
        return mac("wlan0");
    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        // Empty rather than an exception when the package lookup fails.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The content delivery node the device uses; none is configured here.
     */
    public static String getCdn() {
        return "";
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    private static String mac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] address = nif == null ? null : nif.getHardwareAddress();
            if (address == null) {
                return "";
            }
            // Lower-case hex, two digits per byte, colon-separated. For example, bytes 0x00 0x1a
            // 0x2b give "00:1a:2b".
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // & 0xff keeps each byte in 0..255, so -1 prints as "ff".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
