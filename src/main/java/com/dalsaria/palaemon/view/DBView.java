/*
 * Same pattern as the image view: the constructor builds a ViewFocusDelegate and has it read the
 * attributes, and the FocusStyledHost getters forward to it. Only the three-argument constructor
 * exists, so any code creating this view must pass a default style attribute.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonView;
import com.dalsaria.palaemon.delegate.ViewFocusDelegate;
import com.dalsaria.palaemon.focus.FocusStyledHost;
import com.dalsaria.palaemon.model.FocusBgRes;

/**
 * A GonView with a ViewFocusDelegate: D-pad neighbours and the scale on focus from its
 * pal_focus_* attributes.
 */
public class DBView extends GonView implements FocusStyledHost {

    private ViewFocusDelegate focusDelegate;

    public DBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusDelegate = new ViewFocusDelegate(this);
        // Loaded once, right after the delegate exists. The delegate's getters are what the two
        // overrides below return.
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
