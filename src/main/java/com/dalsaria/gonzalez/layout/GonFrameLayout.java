/*
 * A FrameLayout that exposes size, margin and padding accessors backed by a GonViewHelper that
 * holds a reference to this view. The constructors either chain down to the three-argument form
 * or, on API 21 and later, take the four-argument path. Both build the helper first and then let
 * it read the XML attributes. Later getters, setters and setLayoutParams calls all go through that
 * same helper instance.
 */
package com.dalsaria.gonzalez.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsaria.gonzalez.helper.GonViewHelper;

public class GonFrameLayout extends FrameLayout {


    /**
     * Set once in whichever constructor runs last. Every Gon accessor relies on it being non-null.
     */
    private GonViewHelper gonHelper;

    public GonFrameLayout(Context context) {
        // A null AttributeSet flows down to readAttributes when the view is built in code.
        this(context, null);
    }

    public GonFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: readAttributes is called on the helper, so the helper has to exist first.
     */
    public GonFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGonHelper();
        gonHelper.readAttributes(context, attrs);
    }

    /**
     * The four-argument FrameLayout constructor only exists from API 21, which is why TargetApi is
     * set. This path does not chain to the three-argument one, so it repeats the helper setup and
     * attribute read itself.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GonFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGonHelper();
        gonHelper.readAttributes(context, attrs);
    }

    private void initGonHelper() {
        gonHelper = new GonViewHelper(this);
    }

    public int getGonHeight() {
        return gonHelper.getLayoutHeight();
    }

    public int getGonMarginBottom() {
        return gonHelper.getMarginBottom();
    }

    public int getGonMarginLeft() {
        return gonHelper.getMarginLeft();
    }

    public int getGonMarginRight() {
        return gonHelper.getMarginRight();
    }

    public int getGonMarginTop() {
        return gonHelper.getMarginTop();
    }

    public int getGonPaddingBottom() {
        return gonHelper.getPaddingBottom();
    }

    public int getGonPaddingLeft() {
        return gonHelper.getPaddingLeft();
    }

    public int getGonPaddingRight() {
        return gonHelper.getPaddingRight();
    }

    public int getGonPaddingTop() {
        return gonHelper.getPaddingTop();
    }

    public int getGonWidth() {
        return gonHelper.getLayoutWidth();
    }

    public void setGonHeight(int height) {
        gonHelper.setHeight(height);
    }

    /**
     * Sets all four margins to the same value in a single helper call.
     */
    public void setGonMargin(int margin) {
        gonHelper.setMarginAll(margin);
    }

    public void setGonMarginBottom(int margin) {
        gonHelper.setMarginBottom(margin);
    }

    public void setGonMarginLeft(int margin) {
        gonHelper.setMarginLeft(margin);
    }

    public void setGonMarginRight(int margin) {
        gonHelper.setMarginRight(margin);
    }

    public void setGonMarginTop(int margin) {
        gonHelper.setMarginTop(margin);
    }

    public void setGonPadding(int padding) {
        gonHelper.setPaddingAll(padding);
    }

    public void setGonPaddingBottom(int padding) {
        gonHelper.setPaddingBottom(padding);
    }

    public void setGonPaddingLeft(int padding) {
        gonHelper.setPaddingLeft(padding);
    }

    public void setGonPaddingRight(int padding) {
        gonHelper.setPaddingRight(padding);
    }

    public void setGonPaddingTop(int padding) {
        gonHelper.setPaddingTop(padding);
    }

    public void setGonWidth(int width) {
        gonHelper.setWidth(width);
    }

    /**
     * The helper gets the params first, then the superclass stores them, so any change the helper
     * makes is part of what the view keeps.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        gonHelper.applyLayoutParams(params);
        super.setLayoutParams(params);
    }

}
