/*
 * An AppCompatTextView whose layout size, margins and padding are exposed as Gon getters and
 * setters that forward to a GonViewHelper holding this view. The constructors chain down to the
 * three-argument form, which creates the helper and then passes it the XML attributes.
 * setLayoutParams sends each params object through that same helper before the text view keeps it.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.helper.GonViewHelper;

/**
 * Subclass of AppCompatTextView that uses the plain GonViewHelper. Unlike GonTextView, it has no text-size or
 * max-size setters.
 */
public class GonAppCompatTextView extends AppCompatTextView {

    public GonAppCompatTextView(Context context) {
        // A view created in code reaches readAttributes with null attributes.
        this(context, null);
    }

    public GonAppCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The helper has to be built before readAttributes, because that call is made on the helper.
     */
    public GonAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGonHelper();
        gonHelper.readAttributes(context, attrs);
    }

    private void initGonHelper() {
        gonHelper = new GonViewHelper(this);
    }

    /**
     * It has no initializer, so declaring it below the constructors does not reset the helper they
     * assign. It is null only until construction finishes.
     */
    private GonViewHelper gonHelper;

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
     * Sets all four margins together through setMarginAll.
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
     * The helper handles the params before super.setLayoutParams, so the stored params already
     * reflect anything it changed.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        gonHelper.applyLayoutParams(params);
        super.setLayoutParams(params);
    }
}
