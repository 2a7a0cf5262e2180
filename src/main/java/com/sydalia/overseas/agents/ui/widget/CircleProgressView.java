/*
 * Draws a rounded rectangle of progressColor with a circular hole cut through it. Inside the hole
 * it draws a pie covering the part of the circle that progress has not yet reached. readAttributes
 * takes sizes, color, max and progress from the CircleProgressView styleable, and each setter
 * changes one value and posts a redraw. onDraw relies on the paint, rects and DST_OUT mode that
 * initPaints builds in the constructor.
 */
package com.sydalia.overseas.agents.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.dalsaria.palaemon.view.DBView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.ResUtil;

public class CircleProgressView extends DBView {

    /**
     * Radius of the progress pie; radiusBig is the radius of the hole cut into the rectangle.
     */
    private int radius;
    private int radiusBig;
    private int progressColor;
    private int roundRadius;
    private int max;

    private float progress;

    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    private RectF innerRect;
    private RectF outerRect;
    private Path path;
    private Xfermode xfermode;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        innerRect = new RectF();
        outerRect = new RectF();
        path = new Path();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, 0, 0);
        // If reading throws, the fields read so far are kept and the rest stay unchanged; recycle
        // runs either way.
        try {
            radius = typedArray.getInt(R.styleable.CircleProgressView_cpv_radiusSmall, 10);
            radiusBig = typedArray.getInt(R.styleable.CircleProgressView_cpv_radiusBig, 20);
            progressColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_progressColor, 0x00ff0000);

            roundRadius = typedArray.getInt(R.styleable.CircleProgressView_cpv_roundRadius, 5);

            max = typedArray.getInt(R.styleable.CircleProgressView_cpv_max, 100);
            progress = typedArray.getInt(R.styleable.CircleProgressView_cpv_progress, 0);

        } catch (Exception e) {
        } finally {
            typedArray.recycle();
        }

        // Only the sizes read from XML pass through ResUtil.scaleDimen. Values given to setRadius,
        // setRadiusBig and setRoundRadius are used as given.
        radius = ResUtil.scaleDimen(radius);
        radiusBig = ResUtil.scaleDimen(radiusBig);
        roundRadius = ResUtil.scaleDimen(roundRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // The separate layer limits DST_OUT to the rectangle just drawn, so the hole does not
        // erase what lies beneath the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        {
            outerRect.set(0, 0, getWidth(), getHeight());
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(outerRect, roundRadius, roundRadius, paint);

            //通过圆弧刻画角度
            innerRect.set(getWidth() / 2 - radiusBig, getHeight() / 2 - radiusBig, getWidth() / 2 + radiusBig, getHeight() / 2 + radiusBig);
            // DST_OUT clears the destination wherever the source is opaque, so the opaque white
            // circle leaves a transparent hole of radius radiusBig.
            paint.setXfermode(xfermode);
            paint.setColor(0xffffffff);
            canvas.drawArc(innerRect, 0, 360, true, paint);
        }
        canvas.restoreToCount(saveCount);
        // The xfermode must be cleared here, or the pie would also cut a hole instead of painting.
        paint.setXfermode(null);
        //通过圆弧刻画角度
        if (progress >= 0) {
            // Negative progress skips the pie.
            paint.setStyle(Paint.Style.FILL);
            innerRect.set(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
            paint.setColor(progressColor);
            // The negative sweep runs counter-clockwise from the top over the unfinished share.
            // For example, progress 25 of max 100 gives 0.25*360-360 = -270 degrees. Progress 0
            // gives a full circle, and progress equal to max gives a zero sweep, so nothing is
            // drawn.
            canvas.drawArc(innerRect, -90, (progress / max) * 360 - 360, true, paint);
        }
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        postInvalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        postInvalidate();
    }

    public void setRadiusBig(int radiusBig) {
        this.radiusBig = radiusBig;
        postInvalidate();
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        postInvalidate();
    }
}
