/*
 * Checks whether the app's own package holds a named permission, by asking PackageManager and
 * comparing the result with PERMISSION_GRANTED.
 */
package com.dalsaria.carpo.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {


    public static boolean hasPermission(Context context, String permission) {
        int perm = context.getPackageManager().checkPermission(permission, context.getPackageName());
        return perm == PackageManager.PERMISSION_GRANTED;

    }
}
