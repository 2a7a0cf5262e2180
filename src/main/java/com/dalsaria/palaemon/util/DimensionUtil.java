/*
 * Converts design sizes to pixels through the shared ScreenScale singleton, either per axis or by
 * the screen's shorter side.
 */
package com.dalsaria.palaemon.util;

import android.support.annotation.RestrictTo;

import com.dalsaria.gonzalez.ScreenScale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DimensionUtil {

    public static int horizontalPx(int dpValue) {
        return ScreenScale.getInstance().scaleWidth(dpValue);
    }

    public static int verticalPx(int dpValue) {
        return ScreenScale.getInstance().scaleHeight(dpValue);
    }

    // Scales by the ratio of the shorter screen side to the shorter design side.
    public static int scaleForScreen(int dpValue) {
        // Integer math multiplies first and then truncates: a 1920x1080 screen with a 1280x720
        // design maps 7 to 7*1080/720 = 10.5, which becomes 10.
        return dpValue * Math.min(ScreenScale.getInstance().getScreenWidth(), ScreenScale.getInstance().getScreenHeight())
                / Math.min(ScreenScale.getInstance().getDesignWidth(), ScreenScale.getInstance().getDesignHeight());
    }

}
