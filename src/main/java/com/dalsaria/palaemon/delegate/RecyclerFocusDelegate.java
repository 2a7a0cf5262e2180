/*
 * Decides when D-pad focus leaves a grid-like RecyclerView, extending FocusViewManager and
 * implementing HorizontalFocusHost. Each focus method reads the selected position and the column
 * or row count from the DBVerticalRecyclerView or DBHorizontalRecyclerView. It then tests whether
 * the selection sits on the edge facing that direction. Only at an edge does it offer the key to
 * an optional KeyInterceptor before falling back to the base-class move. Away from an edge the
 * methods return false, leaving the key unhandled here. Moving down in a vertical grid can instead
 * jump to the last item when the row below is shorter.
 */
package com.dalsaria.palaemon.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.focus.HorizontalFocusHost;
import com.dalsaria.palaemon.layout.DBHorizontalRecyclerView;
import com.dalsaria.palaemon.layout.DBVerticalRecyclerView;

public class RecyclerFocusDelegate extends FocusViewManager implements HorizontalFocusHost {

    private final int VERTICAL = 0;
    private final int HORIZONTAL = 1;
    private int orientation = VERTICAL;

    /**
     * Position and size fields are scratch values: each focus method re-reads the ones it uses
     * from the view or adapter before testing them, so nothing carries between calls.
     */
    private RecyclerView recyclerView;
    private int selectedPosition;
    private int numColumns;
    private int itemCount;
    private int numRows;

    private KeyInterceptor keyInterceptor;

    /**
     * The focus methods cast recyclerView to the subclass matching orientation, and orientation
     * stays VERTICAL unless the view is a DBHorizontalRecyclerView.
     */
    public RecyclerFocusDelegate(RecyclerView recyclerView) {
        super(recyclerView);

        if (recyclerView instanceof DBVerticalRecyclerView) {
            orientation = VERTICAL;
        } else if (recyclerView instanceof DBHorizontalRecyclerView) {
            orientation = HORIZONTAL;
        }
        this.recyclerView = recyclerView;
    }

    /**
     * The direction setters only forward to FocusViewManager and add no behaviour of their own.
     */
    @Override
    public void setLeftId(int leftId) {
        super.setLeftId(leftId);
    }

    @Override
    public void setLeftFallbackView(View leftFallbackView) {
        super.setLeftFallbackView(leftFallbackView);
    }

    /**
     * Optional; when set, it is asked first whenever a key would leave the grid, and returning
     * true consumes the key before the base-class move.
     */
    public void setKeyInterceptor(KeyInterceptor keyInterceptor) {
        this.keyInterceptor = keyInterceptor;
    }

    @Override
    public boolean focusLeft() {
        switch (orientation) {
            case VERTICAL:
                selectedPosition = ((DBVerticalRecyclerView) recyclerView).getSelectedPosition();
                numColumns = ((DBVerticalRecyclerView) recyclerView).getNumColumns();

                // Row-major layout: the first column holds positions divisible by numColumns, e.g.
                // with 4 columns positions 0, 4 and 8 are left edges; other positions return false
                // below.
                if (selectedPosition % numColumns == 0) {
                    if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_LEFT)) {
                        return true;
                    } else {
                        return super.focusLeft();
                    }
                }
                break;
            case HORIZONTAL:
                selectedPosition = ((DBHorizontalRecyclerView) recyclerView).getSelectedPosition();
                numRows = ((DBHorizontalRecyclerView) recyclerView).getNumRows();

                // Column-major layout: the first column holds positions 0 to numRows - 1, e.g.
                // with 3 rows positions 0, 1 and 2 are left edges.
                if (selectedPosition < numRows) {
                    if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_LEFT)) {
                        return true;
                    } else {
                        return super.focusLeft();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setRightId(int rightId) {
        super.setRightId(rightId);
    }

    @Override
    public void setRightFallbackView(View rightFallbackView) {
        super.setRightFallbackView(rightFallbackView);
    }

    @Override
    public boolean focusUp() {
        switch (orientation) {
            case VERTICAL:
                selectedPosition = ((DBVerticalRecyclerView) recyclerView).getSelectedPosition();
                numColumns = ((DBVerticalRecyclerView) recyclerView).getNumColumns();

                // Positions below numColumns form the top row, e.g. 0 to 3 in a 4-column grid.
                if (selectedPosition < numColumns) {
                    if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_UP)) {
                        return true;
                    } else {
                        return super.focusUp();
                    }
                }
                break;
            case HORIZONTAL:
                numRows = ((DBHorizontalRecyclerView) recyclerView).getNumRows();
                selectedPosition = ((DBHorizontalRecyclerView) recyclerView).getSelectedPosition();

                // Column-major, so each column starts at a multiple of numRows; with 3 rows
                // positions 0, 3 and 6 are at the top.
                if (selectedPosition % numRows == 0) {
                    if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_UP)) {
                        return true;
                    } else {
                        return super.focusUp();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setUpId(int upId) {
        super.setUpId(upId);
    }

    @Override
    public void setUpFallbackView(View upFallbackView) {
        super.setUpFallbackView(upFallbackView);
    }

    @Override
    public boolean focusRight() {
        // Without an adapter there is no item count to test, so the move goes straight to the base
        // class without consulting the interceptor.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return super.focusRight();
        }
        switch (orientation) {
            case VERTICAL:
                selectedPosition = ((DBVerticalRecyclerView) recyclerView).getSelectedPosition();
                numColumns = ((DBVerticalRecyclerView) recyclerView).getNumColumns();

                // The right edge is the last column or the very last item; with 4 columns and 10
                // items, position 7 (7 % 4 == 3) and position 9 (last item of a partial row) both
                // qualify.
                if (selectedPosition % numColumns == numColumns - 1
                        || selectedPosition == adapter.getItemCount() - 1) {
                    if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        return true;
                    } else {
                        return super.focusRight();
                    }
                }
                break;
            case HORIZONTAL:
                selectedPosition = ((DBHorizontalRecyclerView) recyclerView).getSelectedPosition();
                numRows = ((DBHorizontalRecyclerView) recyclerView).getNumRows();

                // The right edge is taken as the last numRows items; with 10 items and 3 rows that
                // is positions 7, 8 and 9.
                if (adapter != null && selectedPosition >= (adapter.getItemCount() - numRows)) {
                    if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        return true;
                    } else {
                        return super.focusRight();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setDownId(int downId) {
        super.setDownId(downId);
    }

    @Override
    public void setDownFallbackView(View downFallbackView) {
        super.setDownFallbackView(downFallbackView);
    }

    @Override
    public boolean focusDown() {
        // Unlike focusRight, a missing adapter still lets the interceptor see the key before the
        // base-class move.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_DOWN)) {
                return true;
            } else {
                return super.focusDown();
            }
        }
        switch (orientation) {
            case VERTICAL:
                selectedPosition = ((DBVerticalRecyclerView) recyclerView).getSelectedPosition();
                numColumns = ((DBVerticalRecyclerView) recyclerView).getNumColumns();
                itemCount = adapter.getItemCount();
                int currentRow = selectedPosition / (numColumns) + 1;
                // currentRow is 1-based and totalRow is the ceiling of itemCount / numColumns.
                // With 10 items in 4 columns totalRow is 3; from position 6 currentRow is 2 and 10
                // - 6 = 4 fits within 4 columns, so the check below jumps to item 9 because the
                // cell under 6 is empty. From position 5, 10 - 5 = 5 fails that check and row 2 is
                // not the last, so false is returned.
                int totalRow = itemCount % numColumns == 0 ? itemCount / numColumns : itemCount / numColumns + 1;
                //前面当前行就是小于总行数  加上一这里一定能保证相等
                if (currentRow == totalRow - 1
                        && itemCount - selectedPosition <= numColumns && numColumns > 1) {
                    // findViewByPosition returns null when the last item is not laid out; the jump
                    // is then skipped and, since this row is not the last, false is returned.
                    View view = recyclerView.getLayoutManager().findViewByPosition(itemCount - 1);
                    if (view != null) {
                        // unblock descendant focus on every ancestor so the last item can take focus
                        View temp = view;
                        while (temp != null) {
                            if (temp instanceof ViewGroup) {
                                ViewGroup viewGroup = (ViewGroup) temp;
                                if (viewGroup.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                                    viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                }
                            }
                            if (temp.getParent() != null && temp.getParent() instanceof View) {
                                temp = (View) temp.getParent();
                            } else {
                                temp = null;
                            }
                        }

                        // Focus goes directly to the last item and the key is reported handled,
                        // bypassing both the interceptor and the base class.
                        view.requestFocus();
                        return true;
                    }
                }
                // Only the last row may leave the grid downwards; earlier rows return false.
                if (!(currentRow == totalRow)) {
                    return false;
                }
                if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_DOWN)) {
                    return true;
                } else {
                    return super.focusDown();
                }

            case HORIZONTAL:
                selectedPosition = ((DBHorizontalRecyclerView) recyclerView).getSelectedPosition();
                numRows = ((DBHorizontalRecyclerView) recyclerView).getNumRows();
                // Each column's bottom cell is at numRows - 1 modulo numRows, e.g. positions 2 and
                // 5 with 3 rows. Other positions fall through to the default branch and return
                // false.
                if (selectedPosition % numRows == numRows - 1) {
                    if (keyInterceptor != null && keyInterceptor.intercept(KeyEvent.KEYCODE_DPAD_DOWN)) {
                        return true;
                    } else {
                        return super.focusDown();
                    }
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Lets the host claim an edge key: intercept receives the D-pad key code, and true means the
     * key is consumed.
     */
    public interface KeyInterceptor {
        public boolean intercept(int keyCode);
    }
}
