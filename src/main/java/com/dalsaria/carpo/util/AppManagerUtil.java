/*
 * Static helpers over PackageManager: reading package info from an APK file, looking up an
 * installed package, comparing their version codes, and launching an app. A null context or empty
 * name makes them return null or false, or do nothing, and failed lookups become null instead of
 * thrown exceptions. runApp tries the package's launch intent first and, when there is none, falls
 * back to finding a HOME-category activity inside the package.
 */
package com.dalsaria.carpo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class AppManagerUtil {

    public static PackageInfo getApkPackageInfo(Context context, String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        PackageInfo result = null;
        try {
            // Flag 0 asks only for basic fields; an unparsable file gives null, and any exception
            // also leaves null.
            result = context.getPackageManager().getPackageArchiveInfo(apkFilePath, 0);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 应用是否已安装
     */
    public static boolean isInstalled(Context context, String pkgName) {
        // Flag 0 is enough because only existence is tested; a missing package becomes null in
        // getAppPackageInfo and so false.
        return getAppPackageInfo(context, pkgName, 0) != null;
    }

    /**
     * 应用和版本是否已安装
     */
    public static boolean isVersionInstalled(Context context, String pkgName, String apkFilePath) {
        // True only when both lookups succeed and the version codes are equal. For example,
        // installed 12 and APK 12 gives true, but APK 13 gives false even though it is newer.
        PackageInfo installedPackInfo = getAppPackageInfo(context, pkgName, 0);
        if (installedPackInfo == null) {
            return false;
        }

        PackageInfo packageArchiveInfo = getApkPackageInfo(context, apkFilePath);
        if (packageArchiveInfo == null) {
            return false;

        } else {
            int installVersionCode = installedPackInfo.versionCode;
            int apkVersionCode = packageArchiveInfo.versionCode;

            return installVersionCode == apkVersionCode;

        }

    }

    public static PackageInfo getAppPackageInfo(Context context, String pkgName, int getPackageInfoFlags) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        PackageInfo result = null;
        try {
            // The exception thrown for a package that is not installed is caught, so the caller
            // sees null.
            result = context.getPackageManager().getPackageInfo(pkgName, getPackageInfoFlags);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 运行apk
     */
    public static void runApp(Context context, String packageName) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }

        // Null when the package declares no launcher entry, which sends control to the fallback
        // below.
        Intent runAppintent = packageManager.getLaunchIntentForPackage(packageName);
        if (runAppintent != null) {
            context.startActivity(runAppintent);
            return;
        }

        runWithFindComponentName(context, packageName);
    }

    private static void runWithFindComponentName(Context context, String packageName) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }

        PackageInfo packageInfo = null;
        try {
            // The package must exist before its activities are queried; failure logs a stack trace
            // and returns.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }

        // Looks for a MAIN activity in the HOME category, limited by setPackage to this one
        // package.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(packageInfo.packageName);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            // When several activities match, only the first in the list is used.
            ResolveInfo resolveInfo = list.iterator().next();
            if (resolveInfo != null) {
                String activityPackageName = resolveInfo.activityInfo.packageName;

                String className = resolveInfo.activityInfo.name;

                // An explicit component intent, so the chosen activity starts rather than a
                // chooser.
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_HOME);
                ComponentName componentName = new ComponentName(activityPackageName, className);
                launchIntent.setComponent(componentName);
                context.startActivity(launchIntent);
            }
        }
    }
}
