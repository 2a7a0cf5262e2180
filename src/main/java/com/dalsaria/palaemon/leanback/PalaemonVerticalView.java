package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list that scrolls vertically, its items filling rows from left to right.
 */
public class PalaemonVerticalView extends PalaemonRecyclerView {

    public PalaemonVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike PalaemonGridView, this list offers no setter for the span count.
     */
    public PalaemonVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, VERTICAL);
    }
}
