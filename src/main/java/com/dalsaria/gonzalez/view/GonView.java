package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.helper.GonViewHelper;

/**
 * View whose size, margins and paddings are read from XML and set through a GonViewHelper. The
 * getters return the design values the helper holds.
 */
public class GonView extends View {

    /**
     * Null until initGonHelper runs after the super constructor returns, so nothing may use it
     * from inside super(...).
     */
    private GonViewHelper gonHelper;

    public GonView(Context context) {
        // Passes null attributes, which readAttributes receives as they are.
        this(context, null);
    }

    public GonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must exist before the attributes are read into it.
        initGonHelper();
        gonHelper.readAttributes(context, attrs);
    }

    private void initGonHelper() {
        gonHelper = new GonViewHelper(this);
    }

    public int getGonHeight() {
        return gonHelper.getLayoutHeight();
    }

    public int getGonWidth() {
        return gonHelper.getLayoutWidth();
    }

    /**
     * Every layout-params assignment passes through the helper first, including the one made when
     * the view is added to a parent.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The helper sees the params before the view stores them and requests layout. Called
        // before the helper is set, this would throw NullPointerException.
        gonHelper.applyLayoutParams(params);
        super.setLayoutParams(params);
    }
}
