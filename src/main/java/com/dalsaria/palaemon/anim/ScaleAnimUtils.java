/*
 * Scales a view evenly on both axes from one factor to another, using the shared ConfigManager
 * settings read on each call.
 */
package com.dalsaria.palaemon.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.ScaleAnimation;

public class ScaleAnimUtils {

    public static void animateScale(View view, float oldScale, float newScale) {
        // When enabled, a property animator changes the view's real scaleX and scaleY, eased by
        // the configured interpolator.
        if (ConfigManager.getInstance().isEnabled()) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", oldScale, newScale),
                    PropertyValuesHolder.ofFloat("scaleY", oldScale, newScale)
            );

            animator.setInterpolator(ConfigManager.getInstance().getInterpolator());
            animator.setDuration(ConfigManager.getInstance().getDuration()).start();
        } else {
            // Otherwise a view animation scales around the center, with the pivot from integer
            // division: a 101-pixel width gives pivot 50.
            ScaleAnimation scaleAnimation = new ScaleAnimation(oldScale
                    , newScale
                    , oldScale
                    , newScale
                    , view.getWidth() / 2
                    , view.getHeight() / 2);
            scaleAnimation.setDuration(ConfigManager.getInstance().getDuration());
            // Fill-after keeps the final scale drawn once the animation ends; without it the view
            // would snap back to its unscaled look.
            scaleAnimation.setFillAfter(true);
            view.startAnimation(scaleAnimation);
        }
    }
}
