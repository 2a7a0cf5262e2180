/*
 * Resolves resources through the VpnApplication instance and turns any Throwable into a fallback
 * instead of throwing. Sizes and colors fall back to 0, text to an empty string, drawables to a
 * transparent ColorDrawable and bitmaps to null. Some paths log the failure with XLog first, and
 * scaleDimen defers to ScreenScale.
 */
package com.sydalia.overseas.agents.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dalsaria.gonzalez.ScreenScale;
import com.dalsaria.xlog.XLog;
import com.sydalia.overseas.agents.VpnApplication;

public class ResUtil {
    private static final String TAG = ResUtil.class.getSimpleName();

    /**
     * Converts sp to px with the font-scaled density, rounding to nearest. For example, 15 sp at
     * 1.5 is 22.5, plus 0.5 gives 23.
     */
    public static int sp2px(float spValue) {
        float scale;
        try {
            scale = VpnApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        } catch (Throwable t) {
            XLog.error(TAG, t);
            return 0;
        }

        return (int) (spValue * scale + 0.5f);
    }

    public static String getString(int resId) {
        try {
            return VpnApplication.getInstance().getString(resId);
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getString(int resId, Object... format) {
        try {
            return VpnApplication.getInstance().getString(resId, format);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * A failed lookup returns 0, which as a color is fully transparent.
     */
    public static int getColor(int resId) {
        try {
            return VpnApplication.getInstance().getResources().getColor(resId);
        } catch (Throwable t) {
            return 0;
        }
    }


    public static int scaleDimen(int origin) {
        return ScreenScale.getInstance().scaleWidth(origin);
    }

    public static Drawable getDrawable(int resId) {
        try {
            return ContextCompat.getDrawable(VpnApplication.getInstance(), resId);
        } catch (Throwable t) {
            XLog.error(TAG, t);
            // ColorDrawable(0) draws nothing, so callers get a transparent drawable rather than
            // null.
            return new ColorDrawable(0);
        }
    }

    public static Bitmap decodeBitmap(int resId) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // RGB_565 uses two bytes per pixel and has no alpha channel. inSampleSize 1 decodes at
            // full size.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeResource(VpnApplication.getInstance().getResources(), resId, options);

        } catch (Throwable t) {
            XLog.error(TAG, t);
        }

        return null;
    }
}
