/*
 * Builds window-space rectangles for views: getRectInWindow places a view's unscaled size at its
 * window location, and scaleRect resizes such a rectangle in place for a target scale about the
 * view's center.
 */
package com.dalsaria.palaemon.delegate;

import android.graphics.Rect;
import android.view.View;

public class ViewRectHelper {
    public Rect getRectInWindow(View view) {
        Rect rect = new Rect();
        int loc[] = new int[2];
        view.getLocationInWindow(loc);
        rect.left = loc[0];
        rect.right = rect.left + view.getWidth();
        rect.top = loc[1];
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    public Rect scaleRect(View view, Rect focusRect, float ratio) {
        // Example: width 200, scaleX 1, ratio 1.1, left 100 gives left 90 and right 310.
        focusRect.left = (int) (focusRect.left - (ratio - view.getScaleX()) * view.getWidth() / 2f);
        focusRect.top = (int) (focusRect.top - (ratio - view.getScaleY()) * view.getHeight() / 2f);
        focusRect.right = (int) (focusRect.left + view.getWidth() * ratio);
        focusRect.bottom = (int) (focusRect.top + view.getHeight() * ratio);
        return focusRect;
    }
}
