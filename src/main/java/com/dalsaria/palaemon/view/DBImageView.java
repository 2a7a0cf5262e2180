/*
 * Creates its focus delegate in the constructor and answers both FocusStyledHost queries by
 * forwarding them to it. The focus background and the focus scale therefore come only from what
 * the delegate read from the view's XML attributes.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.palaemon.delegate.ViewFocusDelegate;
import com.dalsaria.palaemon.focus.FocusStyledHost;
import com.dalsaria.palaemon.model.FocusBgRes;

/**
 * A GonImageView with a ViewFocusDelegate: D-pad neighbours and the scale on focus from its
 * pal_focus_* attributes.
 */
public class DBImageView extends GonImageView implements FocusStyledHost {

    private ViewFocusDelegate focusDelegate;

    public DBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusDelegate = new ViewFocusDelegate(this);
        // Attributes are read here, once, with the same context and attribute set the superclass
        // received. The getters below forward to this delegate, so their values are fixed by then.
        focusDelegate.loadAttributes(context, attrs);
    }

    @Override
    public FocusBgRes getOnFocusBgRes() {
        return focusDelegate.getOnFocusBgRes();
    }

    @Override
    public float getOnFocusRatio() {
        return focusDelegate.getOnFocusRatio();
    }
}
