package com.dalsaria.palaemon.leanback;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaria.palaemon.listener.GridSelectionListener;

/**
 * Lays out a PalaemonRecyclerView as a grid (the support GridLayoutManager does the layout), with
 * margins between items, focus held at the list's two ends, and a GridSelectionListener told of
 * layout changes.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    private final PalaemonRecyclerView view;
    private boolean itemsChanged;
    GridSelectionListener selectionListener;
    boolean scrollEnabled = true;
    int horizontalMargin;
    int verticalMargin;

    GridLayoutManager(PalaemonRecyclerView view, int orientation) {
        // Starts with one span and no reversed layout.
        super(view.getContext(), 1, orientation, false);
        this.view = view;
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                // A margin before every item but those of the first line, and before every item
                // but the first of its line.
                int position = parent.getChildLayoutPosition(child);
                // Vertical with 3 spans: position 4 is on a later line and at span index 1, so it
                // gets both margins; position 0 gets neither.
                boolean laterLine = position >= getSpanCount();
                boolean laterInLine = getSpanSizeLookup().getSpanIndex(position, getSpanCount()) > 0;
                if (getOrientation() == HORIZONTAL) {
                    // In horizontal orientation, lines are columns, so the line gap goes on the
                    // left.
                    outRect.left = laterLine ? horizontalMargin : 0;
                    outRect.top = laterInLine ? verticalMargin : 0;
                } else {
                    outRect.top = laterLine ? verticalMargin : 0;
                    outRect.left = laterInLine ? horizontalMargin : 0;
                }
            }
        });
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        // Re-lays out so the new margin takes effect at once.
        view.invalidateItemDecorations();
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        view.invalidateItemDecorations();
    }

    /**
     * Adapter position of the last item on screen.
     */
    public int getLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    /**
     * Adapter position of the first item on screen.
     */
    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    /**
     * The selected position while the list is still scrolling it into place, otherwise -1.
     */
    public int getPendingPosition() {
        // -1 is RecyclerView.NO_POSITION.
        return view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE ? RecyclerView.NO_POSITION
                : view.getSelectedPosition();
    }

    /**
     * Sets the listener told of this list's layout, selection and scrolling.
     */
    public void setGridSelectionListener(GridSelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Turning scrollEnabled off blocks both axes.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    /**
     * Moving past the first or last line keeps focus on the item that has it.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View item = findContainingItemView(focused);
        if (item == null) {
            // Focus that is not inside an item is left to the normal search.
            return null;
        }
        int position = getPosition(item);
        int span = getSpanCount();
        boolean horizontal = getOrientation() == HORIZONTAL;
        // With 3 spans and 7 items the last line is 6 / 3 = 2, so only position 6 holds on down,
        // and positions 0 to 2 hold on up.
        if (direction == (horizontal ? View.FOCUS_RIGHT : View.FOCUS_DOWN)
                && position / span == (getItemCount() - 1) / span
                || direction == (horizontal ? View.FOCUS_LEFT : View.FOCUS_UP) && position < span) {
            // Returning the focused view keeps focus; null lets the normal search go on.
            return focused;
        }
        return null;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // Only sets the flag. It is cleared once the selected item is found after a layout.
        itemsChanged = true;
    }

    /**
     * Once the items have changed, the item laid out at the selection is told as selected again.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (selectionListener != null) {
            selectionListener.onLayoutChanged(view);
        }
        // If the selected position is not laid out yet, the flag stays set and the next layout
        // tries again.
        View selected = itemsChanged ? findViewByPosition(view.getSelectedPosition()) : null;
        if (selected != null) {
            itemsChanged = false;
            view.tellSelected(selected, view.getSelectedPosition());
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        if (selectionListener != null) {
            // The listener is told after the super class has taken the new adapter.
            selectionListener.onLayoutReset();
        }
    }
}
