/*
 * Custom-paints a label from a left semicircle, a ribbon with a slanted right edge, an icon and
 * two strings, then lets the TextView draw its own text on top. onMeasure measures both strings
 * and sets the width from the height, the icon, the spacings and the text widths. It also builds
 * the gradient used for the highlighted ribbon. onSizeChanged records the height that all draw
 * offsets start from. setHighlighted swaps the insets, icon and paints, and setTexts replaces the
 * strings and asks for a new layout.
 */
package com.sydalia.overseas.agents.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonTextView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.ResUtil;

public class FlexTextView extends GonTextView{

    /**
     * Height taken from onSizeChanged. Every draw coordinate derives from it, with viewHeight/2 as
     * the center line of the semicircle.
     */
    private int viewHeight;
    private int totalWidth;
    private int buyTextWidth;
    private int vipTextWidth;

    private String buyText;
    private String vipText;

    private boolean highlighted = false;

    private Paint focusPaint;
    private Paint normalPaint;
    private Paint textPaint;
    private Path path;
    private Bitmap icon;
    private Context context;


    /**
     * Fixed pixel gaps used in both width and position math; unlike the text sizes, they are not
     * passed through ResUtil.scaleDimen.
     */
    private int iconSpacing = 10;
    private int vipTextOffset = 37;
    private int ribbonInset = 5;
    private int textSpacing= 23;
    private int inset = 0;

    private Shader gradient;

    public FlexTextView(Context context){
        this(context, null);
    }

    public FlexTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setDither(true);
        focusPaint.setStyle(Paint.Style.FILL);
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setDither(true);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(ContextCompat.getColor(this.context, R.color.color_600E1333));

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_vip_nor);
        path = new Path();
        buyText = getResources().getString(R.string.buy_vip);
        vipText = getResources().getString(R.string.main_vip);
    }

    private void drawText(Canvas canvas){

        textPaint.setTextSize(ResUtil.scaleDimen(28));
        textPaint.setColor(isHighlighted() ?  ContextCompat.getColor(context, R.color.color_794D0C) : ContextCompat.getColor(context, R.color.color_FFCC83));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.ascent + fontMetrics.descent;
        canvas.save();
        // x starts after the center line, the icon and iconSpacing, and the y baseline centers the
        // glyphs. With viewHeight 60, ascent -26 and descent 7, fontHeight is -19 and the baseline
        // is (60+19)/2 = 39.5.
        canvas.drawText(buyText, viewHeight/2 + icon.getWidth() + iconSpacing, (viewHeight - fontHeight) / 2,
                textPaint);

        // The metrics are read before the size drops to 24, so the second string's baseline uses
        // the size-28 metrics.
        fontMetrics = textPaint.getFontMetrics();
        fontHeight = fontMetrics.ascent + fontMetrics.descent;
        textPaint.setTextSize(ResUtil.scaleDimen(24));

        textPaint.setColor(ContextCompat.getColor(context, R.color.color_FFCC83));

        // The second string starts textSpacing past the ribbon's right edge, the same x that
        // drawRibbon uses. Its color stays the same whether or not the view is highlighted.
        canvas.drawText(vipText, viewHeight/2 + icon.getWidth() + iconSpacing + buyTextWidth +
                vipTextOffset + textSpacing, (viewHeight - fontHeight) / 2, textPaint);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas){
        textPaint.setColor(isHighlighted() ? ContextCompat.getColor(context, R.color.color_FFD070) : ContextCompat.getColor(context, R.color.color_600E1333)); //背景颜色
        // With useCenter and a 180-degree sweep starting at 90, this fills the left half of the
        // inset circle, which forms the rounded left end.
        canvas.drawArc(new RectF(inset,inset,viewHeight - inset,viewHeight - inset), 90, 180, true, textPaint);
    }

    private void drawRibbon(Canvas canvas){
        path.reset();
        // Starting one pixel left of the center line makes the ribbon overlap the semicircle, so
        // no seam shows between them.
        path.moveTo(viewHeight / 2 -1,inset);
        path.lineTo(viewHeight/2 + icon.getWidth() + iconSpacing + buyTextWidth + vipTextOffset, inset);
        // The bottom-right point sits 18 pixels left of the top-right one, which gives the slanted
        // edge.
        path.lineTo(viewHeight/2 + icon.getWidth() + iconSpacing + buyTextWidth + vipTextOffset - 18, viewHeight - inset);
        path.lineTo(viewHeight / 2 - 1,viewHeight - inset);

        canvas.save();
        canvas.drawPath(path, isHighlighted() ? focusPaint : normalPaint);
        canvas.restore();
    }

    private void drawIcon( Canvas canvas){
        // The icon is drawn at its own size, 5 pixels left of the center line and vertically
        // centered.
        canvas.drawBitmap(icon, new Rect(0,0,icon.getWidth(),icon.getHeight()),
                new RectF(viewHeight/2 - 5, (viewHeight - icon.getHeight()) / 2, viewHeight/2 + icon.getWidth() - 5, (viewHeight + icon.getHeight()) / 2 ),
                textPaint);
    }

    public void setTexts(String buyText, String vipText){
        this.buyText = buyText;
        this.vipText = vipText;

        // Only the second string is remeasured here. buyTextWidth keeps its value from the last
        // onMeasure until the requested layout measures again.
        textPaint.setTextSize(ResUtil.scaleDimen(24));
        vipTextWidth = (int)textPaint.measureText(vipText);

        totalWidth = getMeasuredHeight() + icon.getWidth() + iconSpacing + vipTextOffset + textSpacing + ribbonInset + buyTextWidth + vipTextWidth;
        setMeasuredDimension(totalWidth, getMeasuredHeight());
        requestLayout();
        invalidate();
    }

    public void setHighlighted(boolean highlighted){
        this.highlighted = highlighted;
        // When highlighted, the semicircle and ribbon shrink by a scaled 7 on each edge and the
        // focused icon is loaded.
        inset = isHighlighted() ? ResUtil.scaleDimen(7): 0;
        icon = BitmapFactory.decodeResource(getResources(), highlighted ? R.drawable.icon_vip_foc : R.drawable.icon_vip_nor);
        invalidate();
    }

    public boolean isHighlighted(){
        return highlighted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawRibbon(canvas);
        drawText(canvas);
        drawIcon(canvas);
        // super.onDraw is called last, so the TextView's own text lies above the custom shapes.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textPaint.setTextSize(ResUtil.scaleDimen(28));
        buyTextWidth = (int)textPaint.measureText(buyText);

        textPaint.setTextSize(ResUtil.scaleDimen(24));
        vipTextWidth = (int)textPaint.measureText(vipText);

        // For example, height 60, icon 30, spacings 10+37+23+5 and text widths 100 and 50 give a
        // width of 315.
        totalWidth = getMeasuredHeight() + icon.getWidth() + iconSpacing + vipTextOffset + textSpacing + ribbonInset + buyTextWidth + vipTextWidth;

        setMeasuredDimension(totalWidth, getMeasuredHeight());

        // The gradient runs from the center line to the ribbon's right edge and is used only
        // through focusPaint while highlighted.
        gradient = new LinearGradient(viewHeight/2, viewHeight/2, viewHeight/2 + icon.getWidth() + iconSpacing + buyTextWidth + vipTextOffset, viewHeight/2, ContextCompat.getColor(context, R.color.color_FFD070), ContextCompat.getColor(context, R.color.color_C5934B), Shader.TileMode.CLAMP);
        focusPaint.setShader(gradient);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        totalWidth = w;
        viewHeight = h;
    }
}
