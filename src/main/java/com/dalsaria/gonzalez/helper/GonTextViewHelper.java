/*
 * Adds TextView-only attributes to the base view helper: text size, four compound drawables
 * sharing one width, height and padding, and maximum width and height, all in design units scaled
 * through ScreenScale. readAttributes fills these fields after the base class reads its own.
 * applyLayoutParams applies the base layout values first and then these. The fields here start at
 * 0 rather than Integer.MIN_VALUE, so calling applyLayoutParams before readAttributes sets text
 * size and maximum sizes to 0.
 */
package com.dalsaria.gonzalez.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.gonzalez.R;

public class GonTextViewHelper extends GonViewHelper {

    private int textSize;

    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableRight;
    private Drawable drawableBottom;
    private int drawableWidth;
    private int drawableHeight;
    private int drawablePadding;
    private int maxWidth;
    private int maxHeight;

    public GonTextViewHelper(View view) {
        super(view);
    }

    public void applyTextSize(int gonTextSize) {
        // Integer.MIN_VALUE marks an attribute absent from XML, which leaves the view's own text
        // size.
        if(gonTextSize == Integer.MIN_VALUE) return;
        if (view instanceof TextView) {
            screenScale.scaleTextSize(view, gonTextSize);
        }
    }

    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        // The base call also initializes ScreenScale from this context's display metrics before
        // anything here is scaled.
        super.readAttributes(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        // Values are read as plain integers in design units; absent ones become Integer.MIN_VALUE,
        // except the drawables, which become null.
        textSize = a.getInt(R.styleable.GonView_gon_textSize, Integer.MIN_VALUE);
        drawableWidth = a.getInt(R.styleable.GonView_gon_drawableWidth, Integer.MIN_VALUE);
        drawableHeight = a.getInt(R.styleable.GonView_gon_drawableHeight, Integer.MIN_VALUE);
        drawablePadding = a.getInt(R.styleable.GonView_gon_drawablePadding, Integer.MIN_VALUE);
        drawableLeft = a.getDrawable(R.styleable.GonView_android_drawableLeft);
        drawableTop = a.getDrawable(R.styleable.GonView_android_drawableTop);
        drawableRight = a.getDrawable(R.styleable.GonView_android_drawableRight);
        drawableBottom = a.getDrawable(R.styleable.GonView_android_drawableBottom);
        maxWidth = a.getInt(R.styleable.GonView_gon_layout_max_width, Integer.MIN_VALUE);
        maxHeight = a.getInt(R.styleable.GonView_gon_layout_max_height, Integer.MIN_VALUE);
        a.recycle();
    }

    public void applyDrawableLeft(Drawable drawableLeft,
                                  int drawablePadding,
                                  int drawableWidth,
                                  int drawableHeight) {

        // A drawable is sized and attached only when padding, width and height are all given;
        // otherwise this method leaves the view untouched.
        if(drawablePadding == Integer.MIN_VALUE ||
            drawableWidth == Integer.MIN_VALUE ||
            drawableHeight == Integer.MIN_VALUE) return;

        // setCompoundDrawables uses the drawable's current bounds, so setting them here gives it
        // its scaled size: width 60 on a 1280-wide screen with design 1920 gives 40 px.
        if (drawableLeft != null)
            drawableLeft.setBounds(0, 0, screenScale.scaleWidth(drawableWidth), screenScale.scaleHeight(drawableHeight));
        // A TextView has one compound padding for all sides; left and right drawables scale it by
        // width, top and bottom by height, and the last drawable applied sets the final value.
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablePadding(screenScale.scaleWidth(drawablePadding));
            // getCompoundDrawables returns left, top, right and bottom, and only this side's slot
            // is replaced, so drawables set earlier stay.
            Drawable[] sides = ((TextView) view).getCompoundDrawables();
            ((TextView) view).setCompoundDrawables(drawableLeft, sides[1], sides[2], sides[3]);
        }
    }

    @Override
    public void applyLayoutParams(ViewGroup.LayoutParams params) {
        super.applyLayoutParams(params);
        if (view instanceof TextView) {
            // Drawables go left, top, right, bottom, so with a bottom drawable the shared padding
            // ends up height-scaled.
            applyTextSize(textSize);
            // Sides with no drawable in XML are skipped, leaving whatever the TextView already
            // shows there.
            if (drawableLeft != null) {
                applyDrawableLeft(drawableLeft, drawablePadding, drawableWidth, drawableHeight);
            }
            if (drawableTop != null) {
                applyDrawableTop(drawableTop, drawablePadding, drawableWidth, drawableHeight);
            }
            if (drawableRight != null) {
                applyDrawableRight(drawableRight, drawablePadding, drawableWidth, drawableHeight);
            }
            if (drawableBottom != null) {
                applyDrawableBottom(drawableBottom, drawablePadding, drawableWidth, drawableHeight);
            }
            applyMaxWidth(maxWidth);
            applyMaxHeight(maxHeight);
        }
    }

    public void applyMaxWidth(int gonMaxWidth) {
        // setMaxWidth takes pixels, so the design value is scaled by width; the max height below
        // is scaled by height.
        if(gonMaxWidth == Integer.MIN_VALUE) return;
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(screenScale.scaleWidth(gonMaxWidth));
        }
    }

    public void applyDrawableTop(Drawable drawableTop,
                                 int drawablePadding,
                                 int drawableWidth,
                                 int drawableHeight) {

        if(drawablePadding == Integer.MIN_VALUE ||
                drawableWidth == Integer.MIN_VALUE ||
                drawableHeight == Integer.MIN_VALUE) return;

        if (drawableTop != null)
            drawableTop.setBounds(0, 0, screenScale.scaleWidth(drawableWidth), screenScale.scaleHeight(drawableHeight));
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablePadding(screenScale.scaleHeight(drawablePadding));
            Drawable[] sides = ((TextView) view).getCompoundDrawables();
            ((TextView) view).setCompoundDrawables(sides[0], drawableTop, sides[2], sides[3]);
        }
    }

    public void applyMaxHeight(int gonMaxHeight) {
        if(gonMaxHeight == Integer.MIN_VALUE) return;
        if (view instanceof TextView) {
            ((TextView) view).setMaxHeight(screenScale.scaleHeight(gonMaxHeight));
        }
    }

    public void applyDrawableRight(Drawable drawableRight,
                                   int drawablePadding,
                                   int drawableWidth,
                                   int drawableHeight) {

        if(drawablePadding == Integer.MIN_VALUE ||
                drawableWidth == Integer.MIN_VALUE ||
                drawableHeight == Integer.MIN_VALUE) return;

        if (drawableRight != null)
            drawableRight.setBounds(0, 0, screenScale.scaleWidth(drawableWidth), screenScale.scaleHeight(drawableHeight));
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablePadding(screenScale.scaleWidth(drawablePadding));
            Drawable[] sides = ((TextView) view).getCompoundDrawables();
            ((TextView) view).setCompoundDrawables(sides[0], sides[1], drawableRight, sides[3]);
        }
    }

    public void applyDrawableBottom(Drawable drawableBottom,
                                    int drawablePadding,
                                    int drawableWidth,
                                    int drawableHeight) {

        if(drawablePadding == Integer.MIN_VALUE ||
                drawableWidth == Integer.MIN_VALUE ||
                drawableHeight == Integer.MIN_VALUE) return;

        if (drawableBottom != null)
            drawableBottom.setBounds(0, 0, screenScale.scaleWidth(drawableWidth), screenScale.scaleHeight(drawableHeight));
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablePadding(screenScale.scaleHeight(drawablePadding));
            Drawable[] sides = ((TextView) view).getCompoundDrawables();
            ((TextView) view).setCompoundDrawables(sides[0], sides[1], sides[2], drawableBottom);
        }
    }
}
