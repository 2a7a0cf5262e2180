/*
 * Scales sizes given for a 1920x1080 design to the current screen, using display metrics stored by
 * init. init must run first; before it, every method returns 0 because the stored width, height
 * and density are zero.
 */
package com.dalsaria.update.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenAdapter {
    private static int screenWidth;
    private static int screenHeight;
    private static float fontScale;

    private static float getFontScale() {
        return fontScale;
    }

    /**
     * Scales by the shorter screen side against 1080, so both axes grow equally. On a 1280x720
     * screen, scale(30) is 30*720/1080 = 20, with integer division truncating.
     */
    static int scale(int original) {
        return original * Math.min(screenWidth, screenHeight) / Math.min(1920, 1080);
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        fontScale = dm.scaledDensity;
        // Heights of 672 and 1008 are treated as 720 and 1080 before any scaling.
        switch (screenHeight) {
            case 672:
                screenHeight = 720;
                break;
            case 1008:
                screenHeight = 1080;
                break;
        }
    }

    /**
     * Divides the scaled pixel size by scaledDensity, which gives a value in sp units.
     */
    public static int scaleFont(int original) {
        return (int) (original * Math.min(screenWidth, screenHeight) / Math.min(1920, 1080) / getFontScale());
    }

    public static int scaleWidth(int original) {
        return original * screenWidth / 1920;
    }

    public static int scaleHeight(int original) {
        return original * screenHeight / 1080;
    }

}
