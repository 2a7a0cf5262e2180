/*
 * Scales sizes laid out for a 1920 by 1080 design to the current display, and converts dp to px
 * with dip2px. screenWidth and screenHeight are static fields filled by initScreen. scaleWidth and
 * scaleHeight call initScreen themselves while screenWidth is still 0.
 */
package com.sydalia.overseas.agents.util;

import android.util.DisplayMetrics;

import com.sydalia.overseas.agents.VpnApplication;

public class ScreenAdapter {

    public static float scaledDensity;
    public static int screenWidth;
    public static int screenHeight;

    public static int dip2px(float dipValue) {
        float scale;
        try {
            scale = VpnApplication.getInstance().getResources().getDisplayMetrics().density;
        } catch (Throwable e) {
            return 0;
        }

        return (int) (dipValue * scale + 0.5f);
    }

    public static int scaleWidth(int size) {
        ensureScreenInit();
        // For example, 100 on a 1280-wide screen gives round(66.67) = 67. A non-zero size that
        // rounds to 0 is forced to 1 or -1 so it never disappears.
        int newSize = Math.round(size * screenWidth / 1920.0f);
        if (newSize == 0 && size != 0) {
            newSize = size < 0 ? -1 : 1;
        }

        return newSize;
    }

    public static int scaleHeight(int size) {
        ensureScreenInit();
        // Heights use the same rule with 1080 as the base, so on a screen mapped to 720, 30
        // becomes 20.
        int newSize = Math.round(size * screenHeight / 1080.0f);
        if (newSize == 0 && size != 0) {
            newSize = size < 0 ? -1 : 1;
        }

        return newSize;
    }

    /**
     * An exception leaves screenWidth at 0, so the next scale call tries again.
     */
    public static void initScreen() {
        try {
            DisplayMetrics dm = VpnApplication.getInstance().getResources().getDisplayMetrics();
            scaledDensity = dm.scaledDensity;

            screenWidth = dm.widthPixels;
            int baseHeight = dm.heightPixels;

            // map 672 and 1008 pixel heights to 720 and 1080
            if (baseHeight == 672) {
                baseHeight = 720;
            } else if (baseHeight == 1008) {
                baseHeight = 1080;
            }
            screenHeight = baseHeight;

        } catch (Exception e) {
        }
    }

    private static void ensureScreenInit() {
        if (screenWidth == 0) {
            initScreen();
        }
    }
}
