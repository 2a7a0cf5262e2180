/*
 * Bundles SDK helpers: a one-line device description, host name resolution, decryption through the
 * native JNI bridge, copying bundled assets into the fixed data directory, and a scan of installed
 * packages for services guarded by the VPN binding permission. Most helpers catch their failures
 * and log them, returning null, an empty string or nothing instead of throwing.
 */
package com.evtatix.inesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;

import com.evtatix.inesdk.JNI;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class Utils {

    private static String utilsTag = "Utils";

    /**
     * 设备信息
     *
     * @param context
     * @return
     */
    public static String buildDeviceInfo(Context context) {
        String deviceinfo = "";
        // Labels are manufacturer, model and system version in Chinese, each written as
        // "label:value" and separated by ", ".
        deviceinfo += "生产商:" + DeviceInfo.getManufacturer();
        deviceinfo += ", 型号:" + DeviceInfo.getModel();
        deviceinfo += ", 系统版本:" + DeviceInfo.getOsVersion(context);
        return deviceinfo;
    }

    /**
     * 域名解析
     *
     * @param domain
     * @return
     */
    public static String resolveDomain(String domain) {
        String vip = null;
        try {
            // Gives the text form of the first address found; a literal IP string is parsed
            // without a lookup. An unknown host leaves the result null.
            vip = InetAddress.getByName(domain).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Logger.error(utilsTag, "domainResolve ===> " + e.toString());
        }
        return vip;
    }

    /**
     * 解密
     *
     * @param content
     * @param debug  是否为调试
     * @return
     */

    public static String decryptString(String content, boolean debug) {
        String msg;
        String response = "";
        try {
            // The native library may fail to link at run time, and UnsatisfiedLinkError is an
            // Error, not an Exception, so it is caught separately. Either failure is logged and
            // the empty string is returned.
            response = JNI.getInstance().getDecrypt(content, debug);
            return response;
        } catch (Exception e) {
            msg = e.toString();
        } catch (UnsatisfiedLinkError e) {
            msg = e.toString();
        }
        Logger.error("Utils", msg);
        return response;
    }

    /**
     * 复制配置文件和驱动
     *
     * @param context
     * @param assetDir
     */
    public static void copyAssets(Context context, String assetDir) {

        try {
            AssetManager am = context.getAssets();
            String[] list = am.list(assetDir);
            // An empty directory name lists the asset root. Subdirectories are not descended into.
            if (list == null) {
                Logger.info(utilsTag, "资源目录为空了！");
                return;
            }
            for (String file : list) {
                InputStream in;
                // With an empty assetDir the listed name is opened as is; otherwise it is joined
                // to the directory with a slash.
                if (assetDir.length() > 0) {
                    in = am.open(assetDir + "/" + file);
                } else {
                    in = am.open(file);
                }
                // Each file is written to dataDirPath plus its bare name, replacing any existing
                // file; FileOutputStream throws if that directory doesn't exist.
                OutputStream out = new FileOutputStream(Constants.PathConfig.dataDirPath + file);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            // Any exception ends the loop, so files after the failing one are not copied.
            Logger.error(utilsTag, "copyAssets() exception !");
        }

    }

    private static void copyStream(InputStream in, OutputStream out) {
        byte[] bytes = new byte[1024];
        try {
            int length;
            // Copies in 1 KB chunks until read returns -1. A read or write error is only logged,
            // so copyAssets still closes both streams and goes on to the next file.
            while ((length = in.read(bytes)) != -1) {
                out.write(bytes, 0, length);
            }
            Logger.info(utilsTag, "copyFile() success!");
        } catch (IOException e) {
            Logger.info(utilsTag, "copyFile() exception!");
        }

    }

    /**
     * 使用VPN厂商
     *
     * @param context
     * @return
     */
    public static String listVpnApps(Context context) {
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
                if (packageInfos != null && packageInfos.size() > 0) {
                    for (PackageInfo packageInfo : packageInfos) {
                        // Each package is fetched again with GET_SERVICES added, because the first
                        // list asked only for permissions.
                        packageInfo = pm.getPackageInfo(packageInfo.applicationInfo.packageName,
                                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
                        String[] permissions = packageInfo.requestedPermissions;
                        // Packages that request no permissions are skipped even if they declare
                        // services.
                        if (permissions != null && permissions.length > 0) {
                            ServiceInfo[] services = packageInfo.services; // 获取服务信息
                            if (services != null && services.length > 0) {
                                for (int i = 0; i < services.length; i++) {
                                    // A service counts when it is guarded by BIND_VPN_SERVICE, the
                                    // permission the system requires for binding VPN services.
                                    // Each match adds one line of app label, package name and
                                    // permission.
                                    if (services[i].permission != null
                                            && services[i].permission
                                            .equals("android.permission.BIND_VPN_SERVICE")) { // android.permission.BIND_VPN_SERVICE
                                        result += packageInfo.applicationInfo.loadLabel(pm).toString() + "  " + services[i].packageName + "   " + services[i].permission + "\n";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found in the second lookup ends the scan, and the lines
            // gathered so far are returned.
            e.printStackTrace();
        }
        return result;
    }
}
