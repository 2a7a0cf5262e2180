/*
 * Animates a View's scaleX and scaleY together over 320 ms with an OvershootInterpolator. scaleTo
 * goes from 1 to a target and scaleBack from the target to 1, while toggleScale picks between
 * them. A scale of exactly 1 starts no animation.
 */
package com.sydalia.overseas.agents.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class ScaleAnimUtil {
    private static int duration = 320;

    public static void scaleTo(View view, float scale) {
        if (scale == 1) {
            return;
        }
        // Start values are fixed at 1.0 rather than read from the view. A call made while another
        // scale animation runs therefore restarts from 1.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, scale),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, scale));
        oa.setInterpolator(new OvershootInterpolator());
        oa.setDuration(duration).start();
    }

    /**
     * Focus-style toggle using 1.1, zooming in when zoomIn is true.
     */
    public static void toggleScale(boolean zoomIn, View view) {
        toggleScale(zoomIn, view, 1.1f);
    }

    public static void toggleScale(boolean zoomIn, View view, float scale) {
        if (zoomIn) {
            scaleTo(view, scale);
        } else {
            scaleBack(view, scale);
        }
    }

    /**
     * The overshoot carries the view briefly below 1 before it settles back at normal size.
     */
    public static void scaleBack(View view, float scale) {
        if (scale == 1) {
            return;
        }

        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", scale, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", scale, 1.0f));
        oa.setInterpolator(new OvershootInterpolator());
        oa.setDuration(duration).start();
    }
}
