/*
 * Plots incoming speed samples as a rounded line chart over vertical grid lines. setNetSpeed
 * appends a sample and raises the running maximum. onDraw rebuilds the whole path each frame, with
 * every sample scaled against that maximum. reset clears the samples and sets the maximum back to
 * 1.
 */
package com.sydalia.overseas.agents.ui.netspeedtest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.ResUtil;

import java.util.ArrayList;

/**
 * 网速折线
 */

public class NetSpeedPathView extends GonView {

    //直线的画笔
    private Paint paint;
    //视图大小
    private int width;
    private int height;
    //折线绘制路径
    private Path path;
    //曲线圆角效果
    private CornerPathEffect pathEffect;
    //横向最大能容下的点
    private static final int TOTAL_POINT = 50;
    // 网格线端点坐标
    private float[] lines;
    //网速集合
    private ArrayList<Double> speedSamples;
    // 最大网速
    private double maxSpeed;

    public NetSpeedPathView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starting at 1 keeps the divisor non-zero and draws samples below 1 in proportion to 1
        // rather than filling the height.
        maxSpeed = 1;
        width = ResUtil.scaleDimen(getGonWidth());
        height = ResUtil.scaleDimen(getGonHeight());
        paint = new Paint();
        paint.setAntiAlias(true);
        pathEffect = new CornerPathEffect(ResUtil.scaleDimen(100));

        /*
        画出位移后待使用的的边界
         */
        path = new Path();
        path.moveTo(0, height);

        // Four coordinates per grid line for the 50 lines drawn in onDraw.
        lines = new float[200];

        speedSamples = new ArrayList<>();
    }

    public void reset() {
        path.reset();
        speedSamples.clear();
        maxSpeed = 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        //绘制网格线
        paint.setColor(getResources().getColor(R.color.color_FFFFFF_a20));
        paint.setStrokeWidth(ResUtil.scaleDimen(1));
        for (int i = 0; i < 50; i++) {
            // Spacing is width / 30 in integer math, e.g. a 600 px width gives one line every 20
            // px.
            lines[i * 4] = width / 30 * i;
            lines[i * 4 + 1] = 0;
            lines[i * 4 + 2] = width / 30 * i;
            lines[i * 4 + 3] = height;
        }
        canvas.drawLines(lines, paint);

        //画折线
        canvas.save();
        // After the translation y = 0 is the bottom edge, so the path, which starts at the origin
        // after reset, rises with negative y.
        canvas.translate(0, height);

        //波形设置
        paint.setColor(getResources().getColor(R.color.color_50E3C2));
        paint.setStrokeWidth(ResUtil.scaleDimen(4));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(pathEffect);
        //折线点放入path
        for (int i = 0; i < speedSamples.size(); i++) {
            // x steps by width / 50 per sample, and y is the sample's share of maxSpeed times
            // height, e.g. 5 against a maximum of 10 in a 200 px view gives -100, halfway up.
            path.lineTo(i * width / TOTAL_POINT, -(float) (speedSamples.get(i) / maxSpeed * height));
        }
        //绘制波形
        canvas.drawPath(path, paint);
    }

    public void setNetSpeed(double netSpeed) {
        // Samples are taken while the list holds at most TOTAL_POINT entries; later calls change
        // nothing.
        if (speedSamples.size() > TOTAL_POINT) {
            return;
        }
        if (netSpeed > maxSpeed) {
            maxSpeed = netSpeed;
        }
        speedSamples.add(netSpeed);
        invalidate();
    }
}
