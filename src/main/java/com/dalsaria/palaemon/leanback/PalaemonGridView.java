package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list that scrolls horizontally, its items filling columns of numRows from top to bottom.
 */
public class PalaemonGridView extends PalaemonRecyclerView {

    public PalaemonGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalaemonGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, HORIZONTAL);
    }

    /**
     * numRows is passed on as the layout manager's span count, one span per row.
     */
    public void setNumRows(int numRows) {
        grid.setSpanCount(numRows);
    }
}
