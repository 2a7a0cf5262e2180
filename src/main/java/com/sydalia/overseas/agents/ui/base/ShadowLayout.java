/*
 * Paints a translucent black rectangle over the whole view before the layout's own drawing, so it
 * shows behind the content as a shadow. The corner radius is a tenth of the shorter side, or zero
 * after setRect(true).
 */
package com.sydalia.overseas.agents.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.layout.GonFrameLayout;

/**
 * A tile that draws a soft shadow behind its content: rounded, or square after setRect(true).
 */
public class ShadowLayout extends GonFrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private boolean rect;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colour is ARGB: alpha 0x40, about a quarter opaque, over black.
        shadowPaint.setColor(0x40000000);
        // ViewGroups skip onDraw by default; without this call the shadow is never painted.
        setWillNotDraw(false);
    }

    public void setRect(boolean rect) {
        this.rect = rect;
        // Redraws right away so the new corner shape shows without waiting for another change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shadowRect.set(0, 0, getWidth(), getHeight());
        // For example, a 300 x 200 tile gives a radius of 200 / 10 = 20. With rect set, the radius
        // is 0 and the shape is a plain rectangle.
        float radius = rect ? 0 : Math.min(getWidth(), getHeight()) / 10f;
        canvas.drawRoundRect(shadowRect, radius, radius, shadowPaint);
        // The shadow is drawn before super.onDraw, and children are painted later in dispatchDraw,
        // so everything else lies on top of it.
        super.onDraw(canvas);
    }
}
