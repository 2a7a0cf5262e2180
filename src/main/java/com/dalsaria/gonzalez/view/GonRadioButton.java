/*
 * A RadioButton whose size, margins, padding, maximum dimensions and text size are driven through
 * a GonTextViewHelper bound to this button. Construction chains to the three-argument constructor,
 * which creates the helper and then has it read the XML attributes. The getters, setters and
 * setLayoutParams all forward to that one helper. Max size and text size are set only through the
 * helper's apply methods, with no matching getters.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dalsaria.gonzalez.helper.GonTextViewHelper;

public class GonRadioButton extends RadioButton {

    /**
     * The single helper instance behind every Gon accessor, assigned in the constructor after
     * super() returns.
     */
    private GonTextViewHelper gonViewHelper;

    public GonRadioButton(Context context) {
        // Without XML, null attributes reach readAttributes.
        this(context, null);
    }

    public GonRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The helper is created first because readAttributes is called on it.
     */
    public GonRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGonViewHelper();
        gonViewHelper.readAttributes(context, attrs);
    }

    private void initGonViewHelper() {
        gonViewHelper = new GonTextViewHelper(this);
    }

    public int getGonHeight() {
        return gonViewHelper.getLayoutHeight();
    }

    public int getGonMarginBottom() {
        return gonViewHelper.getMarginBottom();
    }

    public int getGonMarginLeft() {
        return gonViewHelper.getMarginLeft();
    }

    public int getGonMarginRight() {
        return gonViewHelper.getMarginRight();
    }

    public int getGonMarginTop() {
        return gonViewHelper.getMarginTop();
    }

    public int getGonPaddingBottom() {
        return gonViewHelper.getPaddingBottom();
    }

    public int getGonPaddingLeft() {
        return gonViewHelper.getPaddingLeft();
    }

    public int getGonPaddingRight() {
        return gonViewHelper.getPaddingRight();
    }

    public int getGonPaddingTop() {
        return gonViewHelper.getPaddingTop();
    }

    public int getGonWidth() {
        return gonViewHelper.getLayoutWidth();
    }

    public void setGonHeight(int height) {
        gonViewHelper.setHeight(height);
    }

    public void setGonMargin(int margin) {
        gonViewHelper.setMarginAll(margin);
    }

    public void setGonMarginBottom(int margin) {
        gonViewHelper.setMarginBottom(margin);
    }

    public void setGonMarginLeft(int margin) {
        gonViewHelper.setMarginLeft(margin);
    }

    public void setGonMarginRight(int margin) {
        gonViewHelper.setMarginRight(margin);
    }

    public void setGonMarginTop(int margin) {
        gonViewHelper.setMarginTop(margin);
    }

    /**
     * Max height can be written but not read back here, since there is no getGonMaxHeight.
     */
    public void setGonMaxHeight(int maxHeight) {
        gonViewHelper.applyMaxHeight(maxHeight);
    }

    public void setGonMaxWidth(int maxWidth) {
        gonViewHelper.applyMaxWidth(maxWidth);
    }

    /**
     * Passes the same value four times to setPaddings, so the order of its parameters does not
     * matter here.
     */
    public void setGonPadding(int padding) {
        gonViewHelper.setPaddings(padding, padding, padding, padding);
    }

    public void setGonPaddingBottom(int padding) {
        gonViewHelper.setPaddingBottom(padding);
    }

    public void setGonPaddingLeft(int padding) {
        gonViewHelper.setPaddingLeft(padding);
    }

    public void setGonPaddingRight(int padding) {
        gonViewHelper.setPaddingRight(padding);
    }

    public void setGonPaddingTop(int padding) {
        gonViewHelper.setPaddingTop(padding);
    }

    /**
     * Text size goes through the helper's applyTextSize rather than TextView.setTextSize.
     */
    public void setGonTextSize(int textSize) {
        gonViewHelper.applyTextSize(textSize);
    }

    public void setGonWidth(int width) {
        gonViewHelper.setWidth(width);
    }

    /**
     * The helper sees the params before RadioButton stores them through super.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        gonViewHelper.applyLayoutParams(params);
        super.setLayoutParams(params);
    }

}
