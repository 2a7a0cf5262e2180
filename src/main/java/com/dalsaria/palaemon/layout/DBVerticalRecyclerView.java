/*
 * Reads its spacing attributes into the GridLayoutManager's margins, both given in design px and
 * converted for this screen. D-pad presses go first to a RecyclerFocusDelegate and reach normal
 * key handling only when it does not act on them.
 */
package com.dalsaria.palaemon.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.dalsaria.palaemon.R;
import com.dalsaria.palaemon.delegate.RecyclerFocusDelegate;
import com.dalsaria.palaemon.leanback.GridLayoutManager;
import com.dalsaria.palaemon.leanback.PalaemonVerticalView;
import com.dalsaria.palaemon.util.DimensionUtil;

/**
 * Vertical RecyclerView, the twin of DBHorizontalRecyclerView. A D-pad key on an edge item
 * goes to the neighbour set for that side; item spacing is given in design px.
 */
public class DBVerticalRecyclerView extends PalaemonVerticalView {

    private RecyclerFocusDelegate focusDelegate;

    public DBVerticalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DBVerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created before readAttributes and before any key event arrives, both of which depend on
        // it or on the layout manager being in place.
        focusDelegate = new RecyclerFocusDelegate(this);
        readAttributes(context, attrs);
    }

    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray rvA = context.obtainStyledAttributes(attrs, R.styleable.BaseGridView);
        try {
            ((GridLayoutManager) getLayoutManager()).setHorizontalMargin(
                    DimensionUtil.horizontalPx(rvA.getInt(R.styleable.BaseGridView_pal_space_Horizontal, 0)));
            // Converted inside setVerticalSpacing, so it is passed on here as raw design px, like
            // the horizontal value above.
            setVerticalSpacing(rvA.getInt(R.styleable.BaseGridView_pal_space_vertical, 0));
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading throws.
            rvA.recycle();
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only key-down is offered to the delegate; key-up and repeats of other actions go
        // straight to the parent class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The delegate returns true when it has handled the key, which consumes the
                    // event; false falls through to the parent's handling.
                    if (focusDelegate.focusUp()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (focusDelegate.focusDown()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (focusDelegate.focusLeft()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (focusDelegate.focusRight()) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public int getNumColumns() {
        // For a vertical grid the span count is the number of items in each row.
        return ((GridLayoutManager) getLayoutManager()).getSpanCount();
    }

    /**
     * This list has no space of its own before its first row or after its last.
     */
    public int getTopSpace() {
        return 0;
    }

    public int getBottomSpace() {
        return 0;
    }

    public void setFocusUpId(int nextId) {
        // Passes the id on to the delegate, which uses it for the up direction.
        focusDelegate.setUpId(nextId);
    }

    /**
     * Takes design px and lays the rows out that far apart on this screen.
     */
    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        ((GridLayoutManager) getLayoutManager()).setVerticalMargin(DimensionUtil.verticalPx(verticalSpacing));
    }
}
