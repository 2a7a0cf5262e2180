/*
 * Draws a horizontal progress bar from two rounded gradient shapes: the background shape fills the
 * whole view, and the front shape is drawn over it, clipped to the fraction current/max of the
 * width. The constructors load default shape resources and give both the same corner radius.
 * Callers set max first and then current, because setCurrent clamps against the max already
 * stored, and onDraw draws nothing while max is 0.
 */
package com.dalsaria.update.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.update.R;
import com.dalsaria.update.util.ScreenAdapter;

/**
 * 圆角样式
 **/
public class RoundDrawableProgressBar extends View {

    /**
     * Reused on every draw so onDraw allocates no new Rect.
     */
    private Rect bounds;
    private GradientDrawable backgroundDrawable;
    private GradientDrawable frontDrawable;
    /**
     * -1 means no resource has been chosen yet; init replaces it with the default shape.
     */
    private int backgroundResId = -1;
    private int frontResId = -1;

    private long current = 0;
    private long max = 0;


    public RoundDrawableProgressBar(Context context) {
        super(context);
        init(context);
    }

    public RoundDrawableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundDrawableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (-1 == backgroundResId) {
            backgroundResId = R.drawable.shape_progress_background;
        }

        if (-1 == frontResId) {
            frontResId = R.drawable.shape_progress_front;
        }

        Resources resources = context.getResources();
        // The casts throw ClassCastException if a resource is not a gradient shape; both drawables
        // get the same corner radius so the front bar's ends match the track.
        backgroundDrawable = (GradientDrawable) resources.getDrawable(backgroundResId);
        frontDrawable = (GradientDrawable) resources.getDrawable(frontResId);
        backgroundDrawable.setCornerRadius(ScreenAdapter.scaleWidth(10));
        frontDrawable.setCornerRadius(ScreenAdapter.scaleWidth(10));

        this.bounds = new Rect();
    }

    public long getCurrent() {
        return current;
    }

    public long getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (-1 == backgroundResId || -1 == frontResId) {
            return;
        }

        if (max == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        this.bounds.left = 0;
        this.bounds.top = 0;
        this.bounds.right = width;
        this.bounds.bottom = height;
        this.backgroundDrawable.setBounds(this.bounds);
        this.backgroundDrawable.draw(canvas);

        this.frontDrawable.setBounds(this.bounds);

        // Clamps again here because setMax can lower max below a current value stored earlier.
        if (current > max) {
            current = max;
        }
        //剪切，将多余进度剪切掉
        canvas.save();
        // Multiplies before dividing in long arithmetic so small fractions keep their pixels:
        // width 300, current 25, max 100 gives 7500 / 100 = 75 px.
        int realWidth = (int) (getWidth() * current / max);
        // The front shape keeps its full bounds so its rounded ends stay in place; the clip hides
        // the part past the progress, and save/restore keep the clip from affecting later drawing.
        canvas.clipRect(0f, 0f, realWidth, getHeight(), Region.Op.INTERSECT);
        this.frontDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Overloads View.setBackground(Drawable); an argument typed GradientDrawable picks this one,
     * which swaps the drawn track without calling invalidate.
     */
    public void setBackground(GradientDrawable background) {
        this.backgroundDrawable = background;
    }

    public void setCurrent(long current) {
        // Clamped against the max stored now, so with max still 0 any positive value becomes 0.
        this.current = current > max ? max : current;
        invalidate();
    }

    public void setFrontDrawable(GradientDrawable front) {
        this.frontDrawable = front;
    }

    /**
     * Takes effect on the next draw, since this does not call invalidate.
     */
    public void setMax(long max) {
        this.max = max;
    }
}
