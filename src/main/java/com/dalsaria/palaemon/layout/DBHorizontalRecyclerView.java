/*
 * A horizontally scrolling grid built on PalaemonGridView that adds edge padding, item spacing and
 * D-pad focus routing. The constructors set the defaults and create the RecyclerFocusDelegate;
 * readAttributes then loads the XML values. Item spacing goes to the GridLayoutManager margins,
 * and the first and last column padding goes to an ItemDecoration. Every key passes through
 * dispatchKeyEventPreIme. It swallows keys while the list is settling or when the neighbouring
 * column's view is missing or hidden. Otherwise it offers the key to the external listener, then
 * to the delegate for the edge directions. In block mode, requestChildFocus blocks descendants
 * after a child gains focus, and requestFocus and focusSearch open them again.
 */
package com.dalsaria.palaemon.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.R;
import com.dalsaria.palaemon.util.DimensionUtil;
import com.dalsaria.palaemon.model.FocusBgRes;
import com.dalsaria.palaemon.delegate.RecyclerFocusDelegate;
import com.dalsaria.palaemon.focus.FocusChangeListener;
import com.dalsaria.palaemon.focus.HorizontalFocusHost;
import com.dalsaria.palaemon.leanback.GridLayoutManager;
import com.dalsaria.palaemon.leanback.PalaemonGridView;

/**
 * 横向的 RecyclerView
 */

public class DBHorizontalRecyclerView extends PalaemonGridView implements HorizontalFocusHost {

    /**
     * Padding in pixels before the first column and after the last column, applied by
     * spacingDecoration; setters and readAttributes convert the values with
     * DimensionUtil.horizontalPx before storing them.
     */
    private int leftSpace;
    private int rightSpace;
    /**
     * Unlike the edge spaces, these are stored unconverted and are converted each time they are
     * pushed to the layout manager, so the getters return the raw values.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Rows per column, default 1; position plus or minus numRows is the same row in the next or
     * previous column, which the decoration and key checks rely on.
     */
    private int numRows;

    /**
     * When true, the list itself takes focus and keeps its children unfocusable until focus is
     * asked to enter it.
     */
    private boolean blockFocus ;
    /**
     * Decides whether a key at an edge leaves the list, using the ids, fallback views and
     * interceptor set through the setters below.
     */
    private RecyclerFocusDelegate focusDelegate;
    private OnHorizontalKeyListener keyListener;
    private RecyclerView.ItemDecoration spacingDecoration;

    public DBHorizontalRecyclerView(Context context) {
        super(context, null);
        blockFocus = false;
        numRows = 1;
        initDelegate();
    }

    public DBHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blockFocus = false;
        numRows = 1;
        initDelegate();
        readAttributes(context, attrs);
    }

    public DBHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        blockFocus = false;
        numRows = 1;
        initDelegate();
        readAttributes(context, attrs);
    }


    private void initDelegate() {
        focusDelegate = new RecyclerFocusDelegate(this);
    }

    /**
     * The old decoration is removed first so that repeated calls from the edge-space setters
     * replace the offsets instead of stacking them.
     */
    private void updateSpacingDecoration() {
        if (spacingDecoration != null) {
            removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter != null) {
                    // Positions below numRows form the first column; with numRows 2, positions 0
                    // and 1 get leftSpace. If every item fits in that first column, no item gets
                    // rightSpace because the else branch is never reached.
                    if (pos < numRows) {
                        // first item
                        outRect.left = leftSpace;
                    } else {
                        int totalSize = adapter.getItemCount();
                        // Integer division rounds down to the first position of the last column:
                        // with 7 items and 3 rows, (6 / 3) * 3 = 6, so only position 6 gets
                        // rightSpace; with 9 items it is also 6, so positions 6, 7 and 8 get it.
                        int lastLineHead = (totalSize - 1) / numRows * numRows;
                        if (pos >= lastLineHead) {
                            // last item
                            outRect.right = rightSpace;
                        }
                    }
                }
            }
        };
        addItemDecoration(spacingDecoration);
    }

    /**
     * Returns the delegate's answer, which dispatchKeyEventPreIme treats as the key being
     * consumed.
     */
    public boolean canMoveUp() {

        return focusDelegate.focusUp();
    }

    public boolean canMoveRight() {
        return focusDelegate.focusRight();
    }

    public boolean canMoveDown() {
        return focusDelegate.focusDown();
    }

    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray viewA = context.obtainStyledAttributes(attrs, R.styleable.PalaemonView);
        TypedArray rvA = context.obtainStyledAttributes(attrs, R.styleable.BaseGridView);
        try {
            boolean isBlockSub = viewA.getBoolean(R.styleable.PalaemonView_pal_focus_block, blockFocus);
            leftSpace = rvA.getInt(R.styleable.BaseGridView_pal_space_left, 0);
            rightSpace = rvA.getInt(R.styleable.BaseGridView_pal_space_right, 0);
            horizontalSpacing = rvA.getInt(R.styleable.BaseGridView_pal_space_Horizontal, 0);
            verticalSpacing = rvA.getInt(R.styleable.BaseGridView_pal_space_vertical, 0);
            setBlockFocus(isBlockSub);
        } finally {
            viewA.recycle();
            rvA.recycle();
        }
        // The edge spaces are converted and the decoration is installed only when at least one
        // space is set, so a list with no edge spaces gets no decoration.
        if (leftSpace != 0 || rightSpace != 0) {
            leftSpace = DimensionUtil.horizontalPx(leftSpace);
            rightSpace = DimensionUtil.horizontalPx(rightSpace);
            updateSpacingDecoration();
        }
        ((GridLayoutManager) getLayoutManager()).setHorizontalMargin(DimensionUtil.horizontalPx(horizontalSpacing));
        ((GridLayoutManager) getLayoutManager()).setVerticalMargin(DimensionUtil.verticalPx(verticalSpacing));

    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Vertical keys are swallowed while a scroll is still settling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (getScrollState() == SCROLL_STATE_SETTLING) {
                return true;
            }
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            int selectedPosition = getSelectedPosition();
            // Example with numRows 1, 10 items and item 4 selected: position 5 exists, so if its
            // view is not laid out or not visible, the key is consumed and focus stays put. With
            // item 9 selected, 9 < 9 is false, so the key falls through to the listener and
            // delegate.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (selectedPosition < itemCount - numRows) {
                    View view = getLayoutManager().findViewByPosition(selectedPosition + numRows);
                    if (view == null || view.getVisibility() != VISIBLE) {
                        return true;
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Mirror of the right-key check: the previous column exists, but its view is
                // missing or hidden, so the key is consumed.
                if (selectedPosition >= numRows) {
                    View view = getLayoutManager().findViewByPosition(selectedPosition - numRows);
                    if (view == null || view.getVisibility() != VISIBLE) {
                        return true;
                    }
                }
            }
        }
        // On key-down, the external listener gets the first chance, then the delegate is asked for
        // the key's direction; any direction the delegate declines goes to the normal grid
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyListener != null) {
                if (keyListener.onHorizontalKey(event, this)) {
                    return true;
                }
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (canMoveUp()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (canMoveDown()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (canMoveLeft()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (canMoveRight()) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public View focusSearch(View v, int direction) {
        if (blockFocus) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            View view = super.focusSearch(v, direction);
            while (view != null) {
                if (view instanceof ViewGroup && ((ViewGroup) view).getDescendantFocusability()
                        == FOCUS_BLOCK_DESCENDANTS) {
                    ((ViewGroup) view).setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                }
                if (view.getParent() == null || !(view.getParent() instanceof View)) {
                    break;
                } else {
                    view = (View) view.getParent();
                }
            }
        }
        return super.focusSearch(v, direction);
    }

    @Override
    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getLeftSpace() {
        return leftSpace;
    }

    public int getNumRows() {
        return numRows;
    }

    @Override
    public FocusBgRes getOnFocusBgRes() {
        return null;
    }

    @Override
    public float getOnFocusRatio() {
        return 1.0f;
    }

    public int getRightSpace() {
        return rightSpace;
    }

    @Override
    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (blockFocus) {
            setFocusable(true);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (blockFocus) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            setFocusable(false);
            if (NO_POSITION != getSelectedPosition()) {
                View view = getLayoutManager().findViewByPosition(getSelectedPosition());
                if (view != null) {
                    view.requestFocus();
                    return true;
                }
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Passing false only clears the flag; the focusable and descendant-focusability settings
     * already applied stay as they are.
     */
    public void setBlockFocus(boolean blockFocus) {
        this.blockFocus = blockFocus;
        if (blockFocus) {
            setFocusable(true);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * These id and view setters only store navigation targets in the delegate, which the canMove
     * methods consult when a key reaches an edge.
     */
    public void setFocusDownId(int nextId) {
        focusDelegate.setDownId(nextId);
    }

    public void setFocusDownView(View focusDownView) {
        focusDelegate.setDownFallbackView(focusDownView);
    }

    public void setFocusLeftId(int nextId) {
        focusDelegate.setLeftId(nextId);
    }

    public void setFocusLeftView(View focusLeftView) {
        focusDelegate.setLeftFallbackView(focusLeftView);
    }

    public void setFocusRightId(int nextId) {
        focusDelegate.setRightId(nextId);
    }

    public void setFocusRightView(View focusRightView) {
        focusDelegate.setRightFallbackView(focusRightView);
    }

    public void setFocusUpId(int nextId) {
        focusDelegate.setUpId(nextId);
    }

    public void setFocusUpView(View focusUpView) {
        focusDelegate.setUpFallbackView(focusUpView);
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        // Without a layout manager the value is only stored, and nothing later re-applies it.
        if (getLayoutManager() == null) return;
        ((GridLayoutManager) getLayoutManager()).setHorizontalMargin(DimensionUtil.horizontalPx(horizontalSpacing));
    }

    /**
     * Converts to pixels right away and rebuilds the decoration so the new padding applies to the
     * next layout.
     */
    public void setLeftSpace(int leftSpace) {
        this.leftSpace = DimensionUtil.horizontalPx(leftSpace);
        updateSpacingDecoration();
    }

    @Override
    public void setNumRows(int numRows) {
        // The superclass is updated first; the local copy drives the decoration and the
        // column-step checks in dispatchKeyEventPreIme.
        super.setNumRows(numRows);
        this.numRows = numRows;
    }

    public void setOnFocusBgRes(FocusBgRes focusBgRes) {
        // Do nothing.
    }

    public void setOnFocusRatio(float onFocusRatio) {
        // Do nothing.
    }

    /**
     * The listener sees each key-down before the delegate, and returning true stops all further
     * handling of that key.
     */
    public void setOnPalHorizontalRvKeyListener(OnHorizontalKeyListener listener) {
        this.keyListener = listener;
    }

    @Deprecated
    public void setOnPalaemonFocusListener(FocusChangeListener focusListener) {
        // Do nothing.
    }

    /**
     * The interceptor is stored in the delegate, not used directly by this class.
     */
    public void setOnRecyclerViewPalaomenListener(RecyclerFocusDelegate.KeyInterceptor listener) {
        focusDelegate.setKeyInterceptor(listener);
    }

    public void setRightSpace(int rightSpace) {
        this.rightSpace = DimensionUtil.horizontalPx(rightSpace);
        updateSpacingDecoration();
    }

    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        if (getLayoutManager() == null) return;
        ((GridLayoutManager) getLayoutManager()).setVerticalMargin(DimensionUtil.verticalPx(verticalSpacing));
    }

    public boolean canMoveLeft() {
        return focusDelegate.focusLeft();
    }

    /**
     * Return true to consume the key-down event in dispatchKeyEventPreIme.
     */
    public interface OnHorizontalKeyListener {

        boolean onHorizontalKey(KeyEvent event, View view);
    }

}
