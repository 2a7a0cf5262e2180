/*
 * Builds drawables and RelativeLayout parameters for views created in code, scaling positions and
 * sizes through ScreenAdapter, and loads images from URLs off the main thread. loadImageAsync
 * starts a thread running ImageLoadTask, which downloads and decodes the image. ImageLoadTask then
 * posts a UiCallbackTask to the activity's UI thread, which hands the drawable to the
 * ImageCallback. isNetworkAvailable reports whether an active, available network exists.
 */
package com.dalsaria.update.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.URL;

public class ViewUtil {
    public ViewUtil() {
    }

    public static Drawable createRoundedDrawable(int color, float roundSize) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(roundSize);
        return drawable;
    }

    /**
     * Blends color1 at the top-left corner into color2 at the bottom-right.
     */
    public static Drawable createGradientDrawable(int color1, int color2, float roundSize) {
        int[] colors = new int[]{color1, color2};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        drawable.setCornerRadius(roundSize);
        return drawable;
    }

    /**
     * The focused and not-focused state sets are complementary, so exactly one drawable applies at
     * any time.
     */
    public static Drawable createStateDrawable(Drawable focusedDrawable, Drawable normalDrawable) {
        StateListDrawable stateDrawable = new StateListDrawable();
        int state_focused = android.R.attr.state_focused;
        stateDrawable.addState(new int[]{state_focused}, focusedDrawable);
        stateDrawable.addState(new int[]{-state_focused}, normalDrawable);
        return stateDrawable;
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int left, int top, int width, int height) {
        return createLayoutParams(left, top, width, height, false);
    }

    /**
     * left and width are scaled against 1920, and top and height against 1080. With isText, the
     * sizes use ScreenAdapter.scale instead, based on the shorter screen side, so text boxes keep
     * their proportions. Only the left and top margins are set.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int left, int top, int width, int height, boolean isText) {
        int l = ScreenAdapter.scaleWidth(left);
        int t = ScreenAdapter.scaleHeight(top);
        int w;
        // The special values are swapped relative to Android's constants: -2 produces -1
        // (MATCH_PARENT) and -1 produces -2 (WRAP_CONTENT). So createLayoutParams(0, 0, -1, -2)
        // yields a wrap-content width and a match-parent height.
        switch (width) {
            case -2:
                w = -1;
                break;
            case -1:
                w = -2;
                break;
            default:
                w = isText ? ScreenAdapter.scale(width) : ScreenAdapter.scaleWidth(width);
        }

        int h;
        switch (height) {
            case -2:
                h = -1;
                break;
            case -1:
                h = -2;
                break;
            default:
                h = isText ? ScreenAdapter.scale(height) : ScreenAdapter.scaleHeight(height);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(l, t, 0, 0);
        return params;
    }

    /**
     * Starts a new thread on every call, with no pooling or cancellation; the callback runs later
     * on the activity's UI thread.
     */
    public static void loadImageAsync(String url, Activity activity, ImageCallback imageCallback) {
        (new Thread(new ViewUtil.ImageLoadTask(url, activity, imageCallback))).start();
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    public interface ImageCallback {
        void onImageLoaded(String imageUrl, Drawable drawable);
    }

    /**
     * Carries the request from the worker thread to the callback that runs on the UI thread.
     */
    private static final class ImageLoadTask implements Runnable {
        final String url;
        final Activity activity;
        final ImageCallback callback;

        ImageLoadTask(String url, Activity activity, ImageCallback callback) {
            this.url = url;
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * If the image cannot be decoded, createFromStream can return null, and that null is still
         * passed on to the callback.
         */
        public void run() {
            try {
                InputStream stream = (new URL(this.url)).openStream();
                Drawable curDrawable = Drawable.createFromStream(stream, "image.jpg");
                // A finishing activity drops the result, so the callback never runs on a closing
                // screen.
                if (this.activity.isFinishing()) {
                    return;
                }

                this.activity.runOnUiThread(new UiCallbackTask(this, curDrawable));
            } catch (Exception e) {
                // Network or URL errors skip the callback entirely and are only logged.
                Logger.error("IOException", e.getStackTrace().toString());
            }

        }

        class UiCallbackTask implements Runnable {
            final ImageLoadTask loadTask;
            final Drawable image;

            UiCallbackTask(ImageLoadTask loadTask, Drawable image) {
                this.loadTask = loadTask;
                this.image = image;
            }

            /**
             * Runs on the UI thread. With a null callback, the image is downloaded and then
             * discarded.
             */
            public void run() {
                if (this.loadTask.callback != null) {
                    this.loadTask.callback.onImageLoaded(this.loadTask.url, this.image);
                }

            }
        }
    }

}
