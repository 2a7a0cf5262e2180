/*
 * Draws a speed gauge as a partial ring. setProgress turns a speed into a sweep angle through
 * SpeedLevel.calcLevel, with totalAngle as the full range, and requests a redraw. onDraw then
 * paints the arc plus a short tick at its start, and another at its end once the sweep reaches
 * totalAngle. All sizes are fixed in the constructor from the scaled layout width.
 */
package com.sydalia.overseas.agents.ui.netspeedtest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.layout.GonFrameLayout;
import com.sydalia.overseas.agents.util.ResUtil;
import com.sydalia.overseas.agents.util.SpeedLevel;

/**
 * 实时网速圆环
 */

public class NetSpeedDialView extends GonFrameLayout {

    private int totalAngle = 260;//表盘最大划过的角度
    private int progress = 0;//根据网速换算成表盘划过的角度
    private int strokeWidth;//环的宽度
    private int viewSize;//View宽和高
    private Paint paint;//圆环画笔
    private RectF arcBounds;//外圈范围
    private RectF innerBounds;//刻度范围
    private Paint textPaint;//文本画笔

    public int getTotalAngle() {
        return totalAngle;
    }

    public NetSpeedDialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        viewSize = ResUtil.scaleDimen(getGonWidth());

        // Ring thickness is one fourteenth of the size in integer math: a 280 px view gives 20 px.
        strokeWidth = viewSize / 14;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.argb(0xFF, 0x50, 0xE3, 0xC2));
        paint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(android.R.color.white));
        textPaint.setTextSize(ResUtil.scaleDimen(28));
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Inset by half the stroke so the stroke's outer edge meets the view edge; with 280 and 20
        // the arc box spans 10 to 270.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2,
                viewSize - strokeWidth / 2, viewSize - strokeWidth / 2);
        innerBounds = new RectF(strokeWidth * 0.75F, strokeWidth * 0.75F,
                viewSize - strokeWidth * 0.75F, viewSize - strokeWidth * 0.75F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //以圆心为中心画出真正进度
        if (progress > 0) {
            // Reset each frame because the tick drawing below widens the same paint to one and a
            // half strokes.
            paint.setStrokeWidth(strokeWidth);
            // Canvas angles run clockwise from three o'clock: starting at -220 and sweeping at
            // most 260 degrees ends at 40, and the 6-degree ticks at -225 and 39 straddle those
            // two ends.
            canvas.drawArc(arcBounds, -220, progress, false, paint);
            paint.setStrokeWidth(strokeWidth * 3 / 2);
            canvas.drawArc(innerBounds, -225, 6, false, paint);
            if (progress >= totalAngle) {
                canvas.drawArc(innerBounds, 39, 6, false, paint);
            }
        }
    }

    public void setProgress(double speed) {
        progress = SpeedLevel.calcLevel(totalAngle, speed);
        invalidate();
    }
}
