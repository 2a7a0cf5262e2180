/*
 * Draws a toggle switch that cross-fades a grey track into a colored one while a square thumb
 * bitmap slides from left to right. The state field and a progress value from 0 to 1 drive onDraw:
 * setChecked jumps to the final state, while toggle starts a 120 ms animator whose updates write
 * progress and whose end callback settles the state. The thumb bitmaps are decoded on attach and
 * recycled on detach, so drawing expects the view to be attached. While disabled, checked changes
 * are ignored and the switch is drawn grey with the on thumb at the right.
 */
package com.sydalia.overseas.agents.ui.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.dalsaria.gonzalez.view.GonView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.ResUtil;
import com.sydalia.overseas.agents.util.ScreenAdapter;

/**
 * @description 自定义开关.
 */
public class XSwitchButton extends GonView implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, Checkable {

    // 1: off, 2: on, 3: animating to on, 4: animating to off
    public int state = 1;
    RectF rectF = new RectF();
    private Bitmap onBitmap;
    private Bitmap offBitmap;
    /**
     * At 0 the thumb sits at the left over a grey track; at 1 it sits at the right over a fully
     * onColor track.
     */
    private float progress;
    private ValueAnimator animator;
    private int padding;
    private int onColor;
    private int offColor;
    private Paint paint;
    private Rect dstRect;
    private Rect srcRect;
    private int radius;
    private boolean enable = true;

    public XSwitchButton(Context context) {
        super(context);
        init();
    }

    public XSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns early when disabled, or when the target is already reached or being animated toward.
     * Reversing mid-animation restarts from value 0: with state 4 at animated value 0.7 (progress
     * 0.3), asking for on cancels, state becomes 3, and the next update sets progress 0, so the
     * thumb jumps left before sliding right.
     */
    private void setCheckedAnimated(boolean checked, boolean animated) {
        if (!isEnable()){
            return;
        }
        if (checked && (state == 2 || state == 3)) {
            return;
        }
        if (!checked && (state == 1 || state == 4)) {
            return;
        }
        if (animated) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            state = checked ? 3 : 4;
            animator.start();
        } else {
            if (checked) {
                progress = 1f;
                state = 2;
            } else {
                progress = 0f;
                state = 1;
            }
            invalidate();
        }
    }

    private void init() {

        onColor = 0xff2fa0e3;
        offColor = 0xff999999;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        srcRect = new Rect();
        dstRect = new Rect();
        // This inset is the thumb's margin inside the track; view padding is always cleared by
        // setPadding.
        padding = ScreenAdapter.scaleWidth(4);
        radius = ScreenAdapter.dip2px(90.0F);
        // The animator always runs from 0 to 1; onAnimationUpdate derives the direction from
        // state.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        animator.setDuration(120L);
        animator.addUpdateListener(this);
        animator.addListener(this);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        // Counts the animating-to-on state as checked, so the result reflects the target rather
        // than the drawn position.
        return state == 2 || state == 3;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // ValueAnimator.cancel also invokes onAnimationEnd, so a cancelled run settles here too.
        if (state == 3) {
            state = 2;
        } else if (state == 4) {
            state = 1;
        }
        invalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (state == 3) {
            progress = (float) animation.getAnimatedValue();
        } else if (state == 4) {
            // The off direction reverses the value: animated 0.25 gives progress 0.75.
            progress = 1 - (float) animation.getAnimatedValue();
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decoded again on each attach because detaching recycles them.
        onBitmap = ResUtil.decodeBitmap(R.drawable.icon_switch_on);
        offBitmap = ResUtil.decodeBitmap(R.drawable.icon_switch_off);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onBitmap != null && !onBitmap.isRecycled()) {
            onBitmap.recycle();
        }
        if (offBitmap != null && !offBitmap.isRecycled()) {
            offBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int x = 0;
        if (!isEnable()){
            paint.setColor(offColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(0f, 0f, width, height, radius, radius, paint);
            } else {
                rectF.set(0,0,width, height);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
            srcRect.set(0, 0, onBitmap.getWidth(), onBitmap.getHeight());
            // Disabled draws the thumb in the rightmost slot, the same x as progress 1.
            x = width - height + padding;
            dstRect.set(x, padding, x + height - padding * 2, height - padding);
        }else{
            // Thumb travel is width minus height: width 100, height 40, padding 4 and progress 0.5
            // give x 34 and a 32-pixel square thumb spanning 34 to 66 across and 4 to 36 down.
            x = (int) ((width - height) * progress) + padding;
            // The grey track fades out as the colored one fades in; at progress 0.5 both alphas
            // are 127.
            int fromAlpha = (int) ((1.0f - progress) * 255.0f);
            paint.setColor(offColor);
            paint.setAlpha(fromAlpha);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(0f, 0f, width, height, radius, radius, paint);
            } else {
                rectF.set(0,0,width, height);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
            srcRect.set(0, 0, offBitmap.getWidth(), offBitmap.getHeight());
            dstRect.set(x, padding, x + height - padding * 2, height - padding);
            // Drawn with the grey track's alpha so the off thumb fades out along with it.
            canvas.drawBitmap(offBitmap, srcRect, dstRect, paint);

            int alpha = (int) (progress * 255.0f);
            paint.setColor(onColor);
            paint.setAlpha(alpha);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(0f, 0f, width, height, radius, radius, paint);
            } else {
                rectF.set(0,0,width, height);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
            srcRect.set(0, 0, onBitmap.getWidth(), onBitmap.getHeight());
            dstRect.set(x, padding, x + height - padding * 2, height - padding);
        }

        // setColor resets alpha from the color, so when disabled this draws at full opacity; when
        // enabled it uses the progress alpha and fades in over the off thumb.
        canvas.drawBitmap(onBitmap, srcRect, dstRect, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedAnimated(checked, false);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        // Arguments are ignored and padding is forced to zero; the method is final so subclasses
        // keep this behavior.
        super.setPadding(0, 0, 0, 0);
    }

    @Override
    public void toggle() {
        // Animated, unlike setChecked, which jumps straight to the end state.
        setCheckedAnimated(!isChecked(), true);
    }
}
