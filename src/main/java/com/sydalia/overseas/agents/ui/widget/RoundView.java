/*
 * Fills its whole bounds, after super.onDraw, with a rounded rectangle in the color_80000000
 * resource color.
 */
package com.sydalia.overseas.agents.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dalsaria.palaemon.view.DBView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.ResUtil;

/**
 * 圆角View
 */

public class RoundView extends DBView {

    private Paint paint;
    private RectF rect;
    /**
     * Corner radius for both axes, scaled once through ResUtil.scaleDimen when the view is
     * created; nothing changes it afterwards.
     */
    private int cornerRadius = ResUtil.scaleDimen(34);

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColor(ContextCompat.getColor(context, R.color.color_80000000));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is rebuilt from the current size on every draw, so a resize needs no extra
        // handling.
        rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint); //绘制圆角背景
    }

}
