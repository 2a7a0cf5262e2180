package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * The base of the TV lists: a RecyclerView laid out by a GridLayoutManager, which remembers the
 * selected item, gives focus to it when the list is asked to take focus, and tells an
 * OnChildSelectedListener and the layout manager's GridSelectionListener what happens.
 */
public abstract class PalaemonRecyclerView extends RecyclerView implements LeanbackView {

    /**
     * Made in the constructor with this list; the spacing, span and scroll setters all forward to
     * it.
     */
    final GridLayoutManager grid;
    private int selectedPosition = NO_POSITION;
    /**
     * The last position told to the listener; a selection set in code is told once focus gets there
     * or the items change.
     */
    private int reportedPosition = NO_POSITION;
    /**
     * Set when a selection is told and cleared by tellPositioned, so the positioned call fires
     * once per selection, and only once the list is idle.
     */
    private boolean positionPending;
    /**
     * Summed over every onScrolled since the list was last idle.
     */
    private int scrolledX;
    private int scrolledY;
    private OnChildSelectedListener childSelectedListener;

    PalaemonRecyclerView(Context context, AttributeSet attrs, int defStyle, int orientation) {
        super(context, attrs, defStyle);
        grid = new GridLayoutManager(this, orientation);
        setLayoutManager(grid);
    }

    /**
     * Reads the list's own XML attributes; the base lists have none.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Moves the selection; a list holding focus gives it to the item, otherwise the item is scrolled
     * into view and takes focus when the list does.
     */
    public void setSelectedPosition(int position) {
        // Stored first so onRequestFocusInDescendants targets this item when focus arrives later.
        // reportedPosition is left alone, so requestChildFocus still tells the listener.
        selectedPosition = position;
        View item = grid.findViewByPosition(position);
        if (item != null && hasFocus()) {
            item.requestFocus();
        } else {
            scrollToPosition(position);
        }
    }

    public void setOnChildViewHolderSelectedListener(OnChildSelectedListener listener) {
        childSelectedListener = listener;
    }

    /**
     * A list that may not scroll keeps its items where they are laid out.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        grid.scrollEnabled = scrollEnabled;
    }

    public int getHorizontalSpacing() {
        return grid.horizontalMargin;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        grid.setHorizontalMargin(horizontalSpacing);
    }

    public int getVerticalSpacing() {
        return grid.verticalMargin;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        grid.setVerticalMargin(verticalSpacing);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus entering the list goes to the remembered item; if it isn't laid out or refuses
        // focus, the default search runs.
        View item = grid.findViewByPosition(selectedPosition);
        if (item != null && item.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        // An unbound child, or the item already reported taking focus again, tells nothing.
        if (position == NO_POSITION || position == reportedPosition) {
            return;
        }
        tellSelected(child, position);
    }

    /**
     * Tells the listeners that the item at the position, shown by child, is the selected one.
     */
    void tellSelected(View child, int position) {
        selectedPosition = position;
        reportedPosition = position;
        if (grid.selectionListener != null) {
            grid.selectionListener.onSelectionChanged(this);
        }
        if (childSelectedListener != null) {
            childSelectedListener.onChildSelected(this, getChildViewHolder(child), position, 0);
        }
        positionPending = true;
        // While scrolling, the positioned call waits until onScrollStateChanged reports idle.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            tellPositioned();
        }
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        if (grid.selectionListener != null) {
            grid.selectionListener.onScrollOffsetChanged(this, dx, dy);
        }
        super.smoothScrollBy(dx, dy, interpolator);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledX += dx;
        scrolledY += dy;
        if (grid.selectionListener != null) {
            grid.selectionListener.onChildScrolled(this, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        if (grid.selectionListener != null) {
            // The distances are summed over the whole scroll, so steps of 30 and 20 report 50.
            grid.selectionListener.onChildScrollFinished(this, scrolledX, scrolledY);
        }
        scrolledX = 0;
        scrolledY = 0;
        tellPositioned();
    }

    private void tellPositioned() {
        // The flag is cleared even without a listener, so a listener set later is not told an
        // older selection.
        if (positionPending && childSelectedListener != null) {
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
            childSelectedListener.onChildSelectedAndPositioned(this, holder, selectedPosition, 0);
        }
        positionPending = false;
    }
}
