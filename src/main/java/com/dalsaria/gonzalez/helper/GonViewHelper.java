/*
 * Reads gon_* layout attributes given in design units from a view's XML and applies them as pixels
 * scaled through the shared ScreenScale. Width, height and margins go into the layout params, and
 * padding goes directly on the view. Integer.MIN_VALUE is the not-set marker throughout, so every
 * apply method and padding setter skips it and leaves the view's current value. readAttributes
 * must come before applyLayoutParams; without it every field is still the marker and nothing
 * changes. The setters store a new value and apply it at once when the view already has layout
 * params.
 */
package com.dalsaria.gonzalez.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.R;
import com.dalsaria.gonzalez.ScreenScale;

public class GonViewHelper {
    protected View view;

    /**
     * Package-private so GonTextViewHelper in this package scales through the same singleton.
     */
    ScreenScale screenScale;

    /**
     * All fields start as the not-set marker until readAttributes replaces the ones present in
     * XML.
     */
    private int layoutWidth = Integer.MIN_VALUE;
    private int layoutHeight = Integer.MIN_VALUE;
    private int paddingLeft = Integer.MIN_VALUE;
    private int paddingTop = Integer.MIN_VALUE;
    private int paddingRight = Integer.MIN_VALUE;
    private int paddingBottom = Integer.MIN_VALUE;
    private int marginLeft = Integer.MIN_VALUE;
    private int marginTop = Integer.MIN_VALUE;
    private int marginRight = Integer.MIN_VALUE;
    private int marginBottom = Integer.MIN_VALUE;

    public GonViewHelper(View v) {
        this.view = v;
        screenScale = ScreenScale.getInstance();
    }

    public void applyWidth(ViewGroup.LayoutParams layoutParams,
                           int gonWidth) {
        if(gonWidth == Integer.MIN_VALUE) return;
        // WRAP_CONTENT and MATCH_PARENT pass through unscaled; any other value is a design size,
        // so 300 on a 1280-wide screen with design 1920 gives 200 px.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT == gonWidth || ViewGroup.LayoutParams.MATCH_PARENT == gonWidth ?
                gonWidth : screenScale.scaleWidth(gonWidth);
    }

    public void applyHeight(ViewGroup.LayoutParams layoutParams,
                            int gonHeight) {
        if(gonHeight == Integer.MIN_VALUE) return;
        // Same as width, but scaled against design and screen height.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT == gonHeight || ViewGroup.LayoutParams.MATCH_PARENT == gonHeight ?
                gonHeight : screenScale.scaleHeight(gonHeight);
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        // Because init runs only once, the first helper to read attributes fixes the scale for all
        // views, and later display metrics are ignored.
        ScreenScale.getInstance().init(context.getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        layoutWidth = a.getInt(R.styleable.GonView_gon_layout_width, Integer.MIN_VALUE);
        layoutHeight = a.getInt(R.styleable.GonView_gon_layout_height, Integer.MIN_VALUE);
        // The shorthand gon_padding is only a default: a per-side attribute wins, and a side with
        // neither stays Integer.MIN_VALUE.
        int padding = a.getInt(R.styleable.GonView_gon_padding, Integer.MIN_VALUE);
        paddingLeft = a.getInt(R.styleable.GonView_gon_paddingLeft, padding);
        paddingTop = a.getInt(R.styleable.GonView_gon_paddingTop, padding);
        paddingRight = a.getInt(R.styleable.GonView_gon_paddingRight, padding);
        paddingBottom = a.getInt(R.styleable.GonView_gon_paddingBottom, padding);
        // gon_layout_margin works the same way, as the default for the four margin sides.
        int margin = a.getInt(R.styleable.GonView_gon_layout_margin, Integer.MIN_VALUE);
        marginLeft = a.getInt(R.styleable.GonView_gon_layout_marginLeft, margin);
        marginTop = a.getInt(R.styleable.GonView_gon_layout_marginTop, margin);
        marginRight = a.getInt(R.styleable.GonView_gon_layout_marginRight, margin);
        marginBottom = a.getInt(R.styleable.GonView_gon_layout_marginBottom, margin);
        a.recycle();
    }

    public void applyLayoutParams(ViewGroup.LayoutParams params) {
        // Fails fast instead of silently skipping width, height and margins.
        if (params == null) throw new NullPointerException("Layout parameters cannot be null");
        applyWidth(params, layoutWidth);
        applyHeight(params, layoutHeight);
        applyMarginLeft(params, marginLeft);
        applyMarginTop(params, marginTop);
        applyMarginRight(params, marginRight);
        applyMarginBottom(params, marginBottom);
        // Padding is set on the view itself rather than in params, one side at a time, each call
        // keeping the view's other current sides.
        setPaddings(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void applyMarginLeft(ViewGroup.LayoutParams params, int gonValue) {
        if(gonValue == Integer.MIN_VALUE) return;
        // Margins only apply to MarginLayoutParams; plain LayoutParams have no margin fields, so
        // the value is dropped there. Left and right margins scale by width, top and bottom by
        // height.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = screenScale.scaleWidth(gonValue);
        }
    }

    private void applyMarginTop(ViewGroup.LayoutParams params, int gonValue) {
        if(gonValue == Integer.MIN_VALUE) return;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = screenScale.scaleHeight(gonValue);
        }
    }

    private void applyMarginRight(ViewGroup.LayoutParams params, int gonValue) {
        if(gonValue == Integer.MIN_VALUE) return;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).rightMargin = screenScale.scaleWidth(gonValue);
        }
    }

    private void applyMarginBottom(ViewGroup.LayoutParams params, int gonValue) {
        if(gonValue == Integer.MIN_VALUE) return;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = screenScale.scaleHeight(gonValue);
        }
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setWidth(int gonWidth) {
        this.layoutWidth = gonWidth;
        // Without layout params the value is only stored, to be applied by a later
        // applyLayoutParams call.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams == null) {
            return;
        }
        applyWidth(layoutParams, gonWidth);
        // Editing the params object in place does not trigger a layout pass, so one is requested
        // explicitly.
        view.requestLayout();
    }

    public void setHeight(int gonHeight) {
        this.layoutHeight = gonHeight;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams == null) {
            return;
        }
        applyHeight(layoutParams, gonHeight);
        view.requestLayout();
    }

    public void setMarginLeft(int gonLeft) {
        // Passing Integer.MIN_VALUE stores the not-set marker but leaves the current margin in
        // place, since applyMarginLeft skips it.
        this.marginLeft = gonLeft;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams == null) {
            return;
        }
        applyMarginLeft(layoutParams, gonLeft);
        view.requestLayout();
    }

    public void setMarginTop(int gonTop) {
        this.marginTop = gonTop;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams == null) {
            return;
        }
        applyMarginTop(layoutParams, gonTop);
        view.requestLayout();
    }

    public void setMarginRight(int gonRight) {
        this.marginRight = gonRight;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams == null) {
            return;
        }
        applyMarginRight(layoutParams, gonRight);
        view.requestLayout();
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams == null) {
            return;
        }
        applyMarginBottom(layoutParams, marginBottom);
        view.requestLayout();
    }

    public void setMargins(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        // Each side goes through its own setter, so requestLayout runs once per side when params
        // exist.
        setMarginLeft(gonLeft);
        setMarginTop(gonTop);
        setMarginRight(gonRight);
        setMarginBottom(gonBottom);
    }

    public void setMarginAll(int gonMargin) {
        setMargins(gonMargin, gonMargin, gonMargin, gonMargin);
    }

    public void setPaddingLeft(int gonLeft) {
        // Unlike the margin setters, the marker is rejected before storing, so the stored padding
        // keeps its previous value.
        if(gonLeft == Integer.MIN_VALUE) return;
        this.paddingLeft = gonLeft;
        // The other three sides are read back from the view in pixels and passed unchanged.
        view.setPadding(screenScale.scaleWidth(gonLeft), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public void setPaddingTop(int gonTop) {
        if(gonTop == Integer.MIN_VALUE) return;
        this.paddingTop = gonTop;
        view.setPadding(view.getPaddingLeft(), screenScale.scaleHeight(gonTop), view.getPaddingRight(), view.getPaddingBottom());
    }

    public void setPaddingRight(int gonRight) {
        if(gonRight == Integer.MIN_VALUE) return;
        this.paddingRight = gonRight;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), screenScale.scaleWidth(gonRight), view.getPaddingBottom());
    }

    public void setPaddingBottom(int gonBottom) {
        if(gonBottom == Integer.MIN_VALUE) return;
        this.paddingBottom = gonBottom;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), screenScale.scaleHeight(gonBottom));
    }

    public void setPaddings(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        setPaddingLeft(gonLeft);
        setPaddingTop(gonTop);
        setPaddingRight(gonRight);
        setPaddingBottom(gonBottom);
    }

    public void setPaddingAll(int gonPadding) {
        // For example, 30 gives 20 px on every side of a 1280 by 720 screen with design 1920 by
        // 1080, since both ratios are two thirds.
        setPaddings(gonPadding, gonPadding, gonPadding, gonPadding);
    }

}
