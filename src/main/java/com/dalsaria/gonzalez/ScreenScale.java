/*
 * Holds one process-wide set of screen and design sizes and converts design units to pixels by
 * their ratio. Only the first init call fills the sizes. It must run before any scaling, since
 * with zero design sizes the divisions give no usable result.
 */
package com.dalsaria.gonzalez;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ScreenScale {

    private int screenWidth;
    private int screenHeight;
    private int designWidth;
    private int designHeight;

    private boolean initialized = false;

    private ScreenScale() {
    }

    private static class SingletonHolder {
        private static ScreenScale instance = new ScreenScale();
    }

    public static ScreenScale getInstance() {
        return SingletonHolder.instance;
    }

    public int scaleWidth(int gonValue) {
        // For example, with screen 720, design 1920 and gon 1, 0.375 rounds to 0, so 1 is
        // returned; a nonzero value never scales to zero and keeps its sign.
        int actualValue = Math.round((float) (screenWidth * gonValue) / (float) designWidth);
        if (actualValue == 0 && gonValue != 0) {
            if (gonValue < 0) {
                return -1;
            } else {
                return 1;
            }
        } else {
            return actualValue;
        }
    }

    public void init(DisplayMetrics metrics) {
        if (!initialized) {
            initialized = true;
            computeDefaults(metrics);
        }
    }

    public void scaleTextSize(View view, float gon) {
        if (view instanceof TextView) {
            // Uses the height ratio, truncated, with no minimum: gon 40, design 1080 and screen
            // 720 give 26.67, which is set as 26 px.
            float px = gon / designHeight * screenHeight;
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) px);
        }
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int scaleHeight(int gonValue) {
        int actualValue = Math.round((float) (screenHeight * gonValue) / (float) designHeight);
        if (actualValue == 0 && gonValue != 0) {
            if (gonValue < 0) {
                return -1;
            } else {
                return 1;
            }
        } else {
            return actualValue;
        }
    }

    public void computeDefaults(DisplayMetrics metrics) {

        // Each size is set only while still zero, so repeat calls change nothing.
        if (screenWidth == 0) {
            screenWidth = metrics.widthPixels;
        }

        if (screenHeight == 0) {
            int heightPixels = metrics.heightPixels;
            // Heights of exactly 672 and 1008 are stored as 720 and 1080.
            if (heightPixels == 672) {
                heightPixels = 720;
            } else if (heightPixels == 1008) {
                heightPixels = 1080;
            }
            screenHeight = heightPixels;
        }

        if (designWidth == 0) {
            // Wider-than-tall screens get a 1920 by 1080 design, others 1080 by 1920; a 1280 by
            // 672 screen becomes 1280 by 720 against 1920 by 1080.
            designWidth = screenWidth > screenHeight ? 1920 : 1080;
        }

        if (designHeight == 0) {
            designHeight = screenWidth > screenHeight ? 1080 : 1920;
        }
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
