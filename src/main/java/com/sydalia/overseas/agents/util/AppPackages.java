/*
 * Static helpers over PackageManager and ActivityManager share no state. They list installed
 * packages while dropping system apps unless allow-listed, test whether the caller runs in the
 * process named after its package, and read an app's icon or label.
 */
package com.sydalia.overseas.agents.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AppPackages {
    /**
     * Returns packages fetched with their activities, leaving out system apps unless their name is
     * in packageNameSet. A null or empty packageNameSet drops every system app. A null context, a
     * null PackageManager or no installed packages each yield an empty list.
     */
    public static List<PackageInfo> getInstalledPackages(Context context, Set<String> packageNameSet) {
        List<PackageInfo> allPackages = new ArrayList<>();

        if (context == null) {
            return allPackages;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return allPackages;
        }

        allPackages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        if (allPackages == null) {
            return new ArrayList<>();
        }

        if (allPackages.size() == 0) {
            return new ArrayList<>();
        }

        List<PackageInfo> userPackages = new ArrayList<>();
        for (PackageInfo appInfo : allPackages) {
            ApplicationInfo applicationInfo = appInfo.applicationInfo;
            // 如果是系统应用，则过滤掉
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // 如果用户设置了非过滤列表，则不过滤
                if (packageNameSet != null && !packageNameSet.isEmpty() && packageNameSet.contains(applicationInfo.packageName)) {

                } else {
                    continue;
                }
            }
            userPackages.add(appInfo);
        }

        return userPackages;
    }

    /**
     * Finds this process's name by matching its pid in the running-process list, then compares it
     * with the package name. If no pid matches, processName stays empty and the result is false.
     * Any Throwable, such as a null manager or list, also gives false.
     */
    public static boolean isMainProcess(Context context) {
        try {
            int pid = android.os.Process.myPid();
            String processName = "";
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }

            return processName.equals(context.getPackageName());
        } catch (Throwable t) {
        }

        return false;
    }

    /**
     * Returns null when no package with that name is installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getAppName(Context context, ApplicationInfo applicationInfo) {
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }
}
