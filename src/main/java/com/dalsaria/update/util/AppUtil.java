/*
 * Gathers information about the running app and device from Android system services, and drives
 * APK installation for the update flow. Package data such as version code and name, label,
 * manifest meta-data, providers and permissions comes from PackageManager. Network identity comes
 * from the network interfaces and WifiManager. installApk builds the install intent, using a
 * FileProvider content URI on Android N and later, and reports the outcome through the Update
 * singleton. checkFileProvider looks for a provider whose name and authority contain the markers
 * installApk relies on. Most methods catch their own failures and either return a default or only
 * log.
 */
package com.dalsaria.update.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.dalsaria.update.Update;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AppUtil {
    public AppUtil() {
    }

    /**
     * Returns the versionCode of any installed package looked up by name. It returns -1 when the
     * package is not found or the lookup throws.
     */
    public static int getVersionCode(Context context, String packegeName) {
        int versionCode = -1;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packegeName, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns a non-IPv6 address of this device as text. It returns an empty string when none is
     * found or the interfaces cannot be listed.
     */
    static String getLocalIp() {
        String hostIp = "";

        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

            // Each pass of the outer loop handles one interface. hostIp is overwritten per
            // interface, so the result comes from the last interface in enumeration order that has
            // a non-IPv6 address, and loopback interfaces are not skipped.
            while (true) {
                NetworkInterface nif;
                do {
                    if (!interfaces.hasMoreElements()) {
                        return hostIp;
                    }

                    nif = (NetworkInterface) interfaces.nextElement();
                    Enumeration addressList = nif.getInetAddresses();

                    while (addressList.hasMoreElements()) {
                        InetAddress address = (InetAddress) addressList.nextElement();
                        // Only the first non-IPv6 address of each interface is taken. The break
                        // leaves the address loop, not the interface loop.
                        if (!(address instanceof Inet6Address) && !"".equals(address.getHostAddress())) {
                            hostIp = address.getHostAddress();
                            break;
                        }
                    }
                } while (nif == null);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return hostIp;
        }
    }

    /**
     * Checks that INTERNET, WRITE_EXTERNAL_STORAGE and ACCESS_WIFI_STATE are granted to this app,
     * and shows a long toast and logs if any is missing. The exception thrown below is caught at
     * the end of this method, so callers never see it and cannot tell from the call whether the
     * check passed.
     */
    public static void checkPermissions(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            boolean permissionNet = pm.checkPermission("android.permission.INTERNET", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            boolean permissionSto = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            boolean permissionWifi = pm.checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            Log.e("dbUpdate", "permissionNet:" + permissionNet + "  permissionSto:" + permissionSto + "  permissionWifi:" + permissionWifi);
            String message;
            if (!permissionNet || !permissionWifi || !permissionSto) {
                message = "Missing necessary permissions！";
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                throw new UpdateCheckException(message);
            }
        } catch (UpdateCheckException e) {
            Log.e("dbUpdate", e.toString());
        }

    }

    /**
     * Launches the system installer for apkFile and tells Update whether the launch happened. A
     * null or missing file returns at once, with no report to Update. Success here means an
     * activity accepted the view intent, not that the package was installed.
     */
    @SuppressLint("InlinedApi")
    public static void installApk(Context context, File apkFile) {
        try {
            if (apkFile == null || !apkFile.exists()) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because context may not be an Activity, and starting an
            // activity from a non-Activity context needs it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must equal the authorities value of a provider declared in the
                // manifest. Otherwise getUriForFile throws IllegalArgumentException, which lands
                // in the catch below and is reported as installFail.
                data = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".dbfileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On O and later, an app without the unknown-sources grant is sent to the
                    // settings screen first. The install intent is still started right afterwards,
                    // without waiting for the user's choice.
                    if (!context.getPackageManager().canRequestPackageInstalls()) {
                        requestInstallPermission(context);
                        Logger.debugWithTag("", apkFile.getPath());
                    }
                }
                Logger.debugWithTag("", apkFile.getPath());
            } else {
                data = Uri.fromFile(apkFile);
            }

            intent.setDataAndType(data, "application/vnd.android.package-archive");
            // resolveActivity guards startActivity, which would throw when no app handles the APK
            // MIME type.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                Update.getInstance().installSucess();
            } else {
                Update.getInstance().installFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Update.getInstance().installFail();
        }

        // This line is reached only when apkFile existed, because the early return inside the try
        // leaves the whole method.
        Logger.debug("" + apkFile.getPath());
    }

    /**
     * Looks in this app's manifest for a provider whose class name contains "DBFileProvider" and
     * whose authority contains "dbfileprovider". The outcome is only logged; nothing is returned
     * or thrown to the caller.
     */
    public static void checkFileProvider(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (packageInfo.providers == null) {
                Log.e("dbUpdate", "");
                return;
            }

            boolean dbPorviderExists = false;
            boolean packageNameOk = true;
            boolean result = true;
            ProviderInfo[] providers = packageInfo.providers;
            int count = providers.length;

            // packageNameOk turns false as soon as any provider fails the test, while
            // dbPorviderExists turns true if at least one provider passes.
            for (int index = 0; index < count; ++index) {
                ProviderInfo providerInfo = providers[index];
                if (providerInfo.name.contains("DBFileProvider") && providerInfo.authority.contains("dbfileprovider")) {
                    dbPorviderExists = true;
                } else {
                    packageNameOk = false;
                }
            }

            // result is false only when no provider matches and at least one was listed. For
            // example, two unrelated providers give false, one matching provider among several
            // gives true, and an empty array leaves result true.
            if (!dbPorviderExists && !packageNameOk) {
                result = false;
            }

            if (!result) {
                // The exception is raised only when both the device and the app's targetSdkVersion
                // are N or later. It is caught right below and logged under the "update_provider"
                // tag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                        throw new UpdateCheckException("");
                    }
                    return;
                }
                return;
            }

            Log.e("dbUpdate", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("dbUpdate", e.toString());
        } catch (UpdateCheckException e) {
            Log.e("update_provider", e.toString());
        }
    }

    /**
     * Returns this app's application label as a String.
     */
    static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Returns this app's versionName, or an empty string if the lookup fails. versionName itself
     * can be null when the manifest sets none.
     */
    static String getVersionName(Context context) {
        String versionName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns the MAC address reported by the current Wi-Fi connection info, or an empty string
     * when there is no connection info or no address. On Android 6.0 and later, the platform
     * reports a fixed placeholder here instead of the real address.
     */
    @SuppressLint("HardwareIds")
    static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String macAddr = wifiInfo.getMacAddress();
            if (macAddr == null || macAddr.length() <= 0) {
                macAddr = "";
            }

            return macAddr;
        } else {
            return "";
        }
    }

    /**
     * Reads a string meta-data entry from this app's manifest. Any failure, including an app with
     * no meta-data bundle at all, gives an empty string, while a missing key alone returns null.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            Logger.debug(e.getMessage());
            return "";
        }
    }

    /**
     * Opens the system screen where the user can let this app install unknown apps. It then writes
     * after_apply_permission = 1 into the "isSkip" preferences to record the request; apply()
     * saves asynchronously.
     */
    private static void requestInstallPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        SharedPreferences sharedPreferences = context.getSharedPreferences("isSkip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("after_apply_permission", 1);
        editor.apply();
    }


}
