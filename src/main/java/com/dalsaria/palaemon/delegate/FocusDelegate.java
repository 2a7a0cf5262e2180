/*
 * Tracks focus inside one view group and reports where a focus highlight should be drawn, in
 * window coordinates. A global focus change to a FocusStyle view runs applyFocus, which may scale
 * the view, predicts where a scrolling leanback list will leave it, and passes the resulting
 * rectangle to the FocusChangeCallback. The prediction depends on the last D-pad direction given
 * to setDirectionFromKey, so key events must reach this class before focus moves. Later
 * corrections come from the lists: scroll-idle listeners, and grid selection events after an 80 ms
 * delay, recompute the rectangle and send it through onFocusRectChanged.
 */
package com.dalsaria.palaemon.delegate;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.dalsaria.palaemon.anim.ConfigManager;
import com.dalsaria.palaemon.anim.ScaleAnimUtils;
import com.dalsaria.palaemon.model.FocusBgRes;
import com.dalsaria.palaemon.focus.FocusStyle;
import com.dalsaria.palaemon.layout.DBHorizontalRecyclerView;
import com.dalsaria.palaemon.layout.DBVerticalRecyclerView;
import com.dalsaria.palaemon.leanback.GridLayoutManager;
import com.dalsaria.palaemon.leanback.PalaemonGridView;
import com.dalsaria.palaemon.leanback.PalaemonRecyclerView;
import com.dalsaria.palaemon.leanback.PalaemonVerticalView;
import com.dalsaria.palaemon.listener.GridSelectionListener;
import com.dalsaria.palaemon.util.ScrollStateListener;

import java.lang.ref.WeakReference;

/**
 * The constructor registers the instance on the group's ViewTreeObserver, so creating it is enough
 * to receive focus changes; nothing is reported until setFocusCallback has been called.
 */
public class FocusDelegate implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private static final String TAG = FocusDelegate.class.getSimpleName();
    /**
     * Held weakly, so the delegate does not keep the group alive; every post and removeCallbacks
     * below goes through it and is skipped once the group is gone.
     */
    private WeakReference<ViewGroup> groupRef;
    /**
     * Last FocusStyle view passed to applyFocus; refreshFocusRect recomputes its rectangle after
     * scrolls and delayed scaling.
     */
    private View currentFocusView;
    /**
     * Last scroll distances reported by the grid selection listener; alignRectInGrid may use one
     * once and then resets it to zero.
     */
    private int verticalOffset;
    private int horizontalOffset;
    /**
     * Last D-pad direction from setDirectionFromKey, or 0 after any other key press; alignment and
     * scroll-end refreshes both depend on it.
     */
    private int direction;
    private final FocusRatioRunnable focusRunnable;
    /**
     * Copy of the last rectangle sent through onFocusBackgroundChanged.
     */
    private Rect focusedRect;
    private final RecyclerView.OnScrollListener verticalScrollListener;
    private final RecyclerView.OnScrollListener horizontalScrollListener;
    private FocusChangeCallback focusCallback;
    /**
     * Delayed scroll check; at most one is pending because scheduleScrollCheck removes the
     * previous one before posting.
     */
    private Runnable pendingRunnable;
    /**
     * When true, applyFocus still scales the view but computes and sends no rectangle.
     */
    private boolean skipFocusMove;
    private boolean ignoreFocus;
    /**
     * Last view handled past the pinned-background check; a repeated focus event for it is
     * ignored, and focus mode 1 scales it back down.
     */
    private View lastFocusedView;
    /**
     * Set after the first handled focus, so the ancestors of that first view are bound once; lists
     * reached later are bound in the direction switch of applyFocus.
     */
    private boolean recyclersAttached;
    private OnFocusScaleListener focusScaleListener;
    /**
     * Direction of the previous handled focus, used when a horizontal move happens while a
     * vertical list is still settling.
     */
    private int previousDirection;
    private ViewRectHelper rectHelper;
    private final GridSelectionListener gridSelectionListener;

    public FocusDelegate(ViewGroup viewGroup) {
        groupRef = new WeakReference<>(viewGroup);
        focusedRect = new Rect();
        rectHelper = new ViewRectHelper();
        focusRunnable = new FocusRatioRunnable(this);
        // Attached to vertical lists on up and down moves; when the list comes to rest it redraws
        // only if the last key was up or down.
        verticalScrollListener = new ScrollStateListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView instanceof PalaemonRecyclerView) {
                        refocusOnScrollEnd((PalaemonRecyclerView) recyclerView, false);
                    }
                }
            }
        };
        // Attached on left and right moves; when the list comes to rest it redraws only if the
        // last key was left or right.
        horizontalScrollListener = new ScrollStateListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView instanceof PalaemonRecyclerView) {
                        refocusOnScrollEnd((PalaemonRecyclerView) recyclerView, true);
                    }
                }
            }
        };
        // Receives GridLayoutManager events: layout and selection changes schedule a delayed
        // redraw, and scroll offsets are stored for alignRectInGrid.
        gridSelectionListener = new GridSelectionListener() {
            @Override
            public void onChildScrolled(RecyclerView recyclerView, int distanceX, int distanceY) {

            }

            @Override
            public void onLayoutReset() {
                // No list is passed, so ScrollIdleRunnable refreshes without checking any scroll
                // state.
                scheduleScrollCheck(null);
            }

            @Override
            public void onLayoutChanged(RecyclerView recyclerView) {
                scheduleScrollCheck(recyclerView);
            }

            @Override
            public void onSelectionChanged(RecyclerView recyclerView) {
                scheduleScrollCheck(recyclerView);
            }

            @Override
            public void onChildScrollFinished(RecyclerView recyclerView, int distanceX, int distanceY) {

            }

            @Override
            public void onScrollOffsetChanged(PalaemonRecyclerView recyclerView, int distanceX, int distanceY) {
                // Overwritten rather than summed, so only the latest reported offset is used.
                verticalOffset = distanceY;
                horizontalOffset = distanceX;
            }
        };

        ViewTreeObserver observer = viewGroup.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // A delayed scroll check posted for the previous focus is dropped before the new focus is
        // handled.
        clearPendingScroll();
        // Focus landing on a list itself is skipped, so only items inside lists get a rectangle;
        // nothing happens until a callback is set.
        if (focusCallback != null && !(newFocus instanceof RecyclerView)) {
            // Repeated focus on the last handled view sends nothing new.
            if (newFocus == lastFocusedView) {
                return;
            }
            applyFocus(newFocus, true, 0);
        }
    }

    /**
     * Removes the pending scroll check but, unlike clearPendingScroll, keeps the field pointing at
     * it.
     */
    public void cancelScroll() {
        ViewGroup group = groupRef.get();
        if (group != null) {
            group.removeCallbacks(pendingRunnable);
        }
    }

    /**
     * 计算View居中偏移值
     *
     * @param target view
     * @return offset value
     */
    private int calcCenterOffset(View target, boolean vertical) {
        // Walks up to the PalaemonGridView ancestor (flag true, used for horizontal lists) or the
        // PalaemonVerticalView ancestor, keeping the last View passed, which is the item directly
        // under that list; the target must sit below such an ancestor.
        ViewParent parent = target.getParent();
        View container = target;
        if (vertical) {
            while (!(parent instanceof PalaemonGridView)) {
                if (parent instanceof View) {
                    container = (View) parent;
                }
                parent = parent.getParent();
            }
        } else {
            while (!(parent instanceof PalaemonVerticalView)) {
                if (parent instanceof View) {
                    container = (View) parent;
                }
                parent = parent.getParent();
            }
        }

        // The target is itself the list item, so centering the item centers the target.
        if (container == target) {
            return 0;
        }
        Rect rect = new Rect();
        ViewGroup group = (ViewGroup) container;
        // An empty rect is moved by the target's offset, so its left and top become the target's
        // position inside the item.
        group.offsetDescendantRectToMyCoords(target, rect);
        int offset;
        if (vertical) {
            // Example: item width 400, target width 200, target left 150 in the item gives delta
            // 100 and offset 50, so with the item centered the target sits 50 px right of where a
            // centered target of its width would be.
            int delta = (int) ((group.getWidth() - target.getWidth()) / 2f + 0.5f);
            offset = rect.left - delta;
        } else {
            int delta = (int) ((group.getHeight() - target.getHeight()) / 2f + 0.5f);
            offset = rect.top - delta;
        }
        return offset;
    }

    /**
     * 延时检查是否滚动于是重新绘制焦点
     *
     * @param recyclerView view
     */
    private void scheduleScrollCheck(RecyclerView recyclerView) {
        // Each new event restarts the 80 ms wait, so a burst of layout and selection events leads
        // to one refresh.
        ViewGroup viewGroup = groupRef.get();
        if (viewGroup != null) {
            viewGroup.removeCallbacks(pendingRunnable);
            pendingRunnable = new ScrollIdleRunnable(this, recyclerView);
            viewGroup.postDelayed(pendingRunnable, 80L);
        }
    }

    /**
     * 绑定选中监听器
     *
     * @param currentView 当前获焦View
     */
    private void attachRecyclers(View currentView) {
        if (!recyclersAttached) {
            // Nearest and second-nearest PalaemonRecyclerView ancestors, so both levels of nested
            // lists report selection changes.
            PalaemonRecyclerView[] views = findRecyclerAncestors(currentView);
            if (views[0] != null) {
                bindGridSelection(views[0]);
            }
            if (views[1] != null) {
                bindGridSelection(views[1]);
            }
            recyclersAttached = true;
        }
    }

    /**
     * 修正Rect到窗口位置中
     *
     * @param currentView     当前获焦View
     * @param recyclerView    RecyclerView
     * @param focusRect       焦点矩形
     * @param direction       方向
     * @param selectPosition   选中position
     */
    private void alignRectInGrid(View currentView, PalaemonRecyclerView recyclerView, Rect focusRect, int direction,
                                 int selectPosition) {
        // An empty list, or a layout manager other than GridLayoutManager, leaves the rect as
        // measured.
        if (recyclerView.getChildCount() <= 0) {
            return;
        }

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }

        GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
        int last = gridLayoutManager.getLastVisiblePosition();
        int first = gridLayoutManager.getFirstVisiblePosition();
        int count = recyclerView.getAdapter().getItemCount();
        int index = gridLayoutManager.getPendingPosition();
        // A position still waiting to be scrolled to wins over the current selection, so the
        // end-of-list test also covers a move whose target is not laid out yet.
        int finalIndex = index != RecyclerView.NO_POSITION ? index : recyclerView.getSelectedPosition();
        View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        View firstView = recyclerView.getChildAt(0);
        int delta;

        // Any list that is not a DBHorizontalRecyclerView is cast to DBVerticalRecyclerView in the
        // other branch, so it must be one.
        if (recyclerView instanceof DBHorizontalRecyclerView) {
            int firstMargin = 0;
            if (firstView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                firstMargin = ((ViewGroup.MarginLayoutParams) firstView.getLayoutParams()).leftMargin;
            }
            // Distance of the first item from its resting start: 0 when it sits at the padding
            // plus leftSpace, positive when a gap lies before it, negative when it is scrolled
            // past the start.
            int startSpaceValue = firstView.getLeft() - firstMargin - recyclerView.getPaddingLeft();
            startSpaceValue = startSpaceValue - ((DBHorizontalRecyclerView) recyclerView).getLeftSpace();
            int centerOffset = calcCenterOffset(currentView, true);
            int loc[] = new int[2];
            recyclerView.getLocationInWindow(loc);
            // Window x where the focused view's left lands once the list centers it; e.g. list
            // width 1000 at window x 100, view width 200 and centerOffset 0 give 500.
            int centerPos = (int) ((recyclerView.getWidth() - currentView.getWidth()) / 2f + 0.5f + centerOffset) + loc[0];
            // Moving left at the list start: the list only scrolls until the first item rests at
            // its start, not all the way to center.
            if (direction == View.FOCUS_LEFT && first == 0 && Math.abs(startSpaceValue) > 0) {
                // Already right of center, so the list is not expected to move it.
                if (focusRect.left > centerPos) {
                    return;
                }
                if (startSpaceValue > 0) {
                    delta = -startSpaceValue;
                } else {
                    // Example: startSpaceValue -120, rect left 300, centerPos 500 gives delta 120,
                    // so the rect is drawn at 420, where the list stops.
                    delta = Math.min(Math.abs(startSpaceValue), Math.abs(centerPos - focusRect.left));
                }
            } else {
                int lastMargin = 0;
                if (lastView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    lastMargin = ((ViewGroup.MarginLayoutParams) lastView.getLayoutParams()).rightMargin;
                }
                // How far the content reaches past the right edge, counting padding, margin and
                // rightSpace; positive means the list can still scroll by that much.
                int endSpaceValue = lastView.getRight() + recyclerView.getPaddingRight() + lastMargin
                        + ((DBHorizontalRecyclerView) recyclerView).getRightSpace() - recyclerView.getWidth();
                // True when the last item is visible or is the item being moved to.
                boolean lastCol = last == count - 1
                        || finalIndex == count - 1;
                // Moving right near the end, the shift is capped by the remaining scroll; e.g.
                // endSpaceValue 80, left 650, centerPos 500 gives delta -80 and left 570.
                if (direction == View.FOCUS_RIGHT && lastCol && endSpaceValue > 0) {
                    if (focusRect.left < centerPos) {
                        return;
                    }
                    delta = -Math.min(Math.abs(endSpaceValue), Math.abs(centerPos - focusRect.left));
                } else {
                    // The last item is already fully in view, so no scroll follows and the rect
                    // stays as measured.
                    if (lastCol && endSpaceValue <= 0 && direction == View.FOCUS_RIGHT) {
                        return;
                    }
                    // True when this move is expected to scroll the list toward the view; when
                    // false, and no settling case below applies, the rect is kept as measured.
                    boolean notAlignToRight = (direction == View.FOCUS_LEFT
                            && ((first > 0 && focusRect.left < centerPos)
                            || (first == 0 && startSpaceValue < 0)))
                            || (direction == View.FOCUS_RIGHT
                            && ((last < count - 1 && focusRect.left > centerPos)
                            || (last == count - 1 && endSpaceValue > 0)));
                    // While the list is still settling from an earlier move, a view on the far
                    // side of center is also expected to end up centered.
                    boolean notAlignToRightOnScrolling = recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING
                            && direction == View.FOCUS_RIGHT && endSpaceValue > 0 && focusRect.left > centerPos;
                    boolean notAlignToLeftOnScrolling = recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING
                            && direction == View.FOCUS_LEFT && startSpaceValue < 0 && focusRect.left < centerPos;
                    if (notAlignToRight || notAlignToRightOnScrolling || notAlignToLeftOnScrolling) {
                        // If the last reported offset points the same way and would not carry the
                        // view past center, the rect is shifted by it (capped at the distance to
                        // center) and the offset is used up; e.g. horizontalOffset 150, left 800,
                        // centerPos 500 gives delta -150 and left 650; otherwise the rect is
                        // placed at centerPos.
                        if ((direction == View.FOCUS_RIGHT && horizontalOffset > 0
                                && focusRect.left - horizontalOffset >= centerPos)
                                || (direction == View.FOCUS_LEFT && horizontalOffset < 0
                                && focusRect.left - horizontalOffset <= centerPos)) {
                            delta = -(direction == View.FOCUS_RIGHT ? Math.min(horizontalOffset, focusRect.left - centerPos)
                                    : Math.max(horizontalOffset, focusRect.left - centerPos));
                            focusRect.offset(delta, 0);
                            horizontalOffset = 0;
                        } else {
                            // Only left and right change; top and bottom keep the measured values.
                            focusRect.left = centerPos;
                            focusRect.right = focusRect.left + currentView.getWidth();
                        }
                        return;
                    } else {
                        return;
                    }
                }
            }
            // Reached only from the two capped list-end cases above.
            focusRect.offset(delta, 0);
        } else {
            int firstMargin = 0;
            if (firstView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                firstMargin = ((ViewGroup.MarginLayoutParams) firstView.getLayoutParams()).topMargin;
            }
            // Same measure as the horizontal branch along y, using topMargin, top padding and
            // topSpace.
            int startSpaceValue = firstView.getTop() - firstMargin - recyclerView.getPaddingTop();
            startSpaceValue = startSpaceValue - ((DBVerticalRecyclerView) recyclerView).getTopSpace();
            int centerOffset = calcCenterOffset(currentView, false);
            int loc[] = new int[2];
            recyclerView.getLocationInWindow(loc);
            int centerPosition = (int) ((recyclerView.getHeight() - currentView.getHeight()) / 2f
                    + centerOffset + 0.5f) + loc[1];
            int firstIndex = first;
            if (direction == View.FOCUS_UP) {
                // Moving up toward a pending or selected position above the first visible item
                // counts that position as the first.
                firstIndex = Math.min(firstIndex, finalIndex);
            }
            if (direction == View.FOCUS_UP && (firstIndex) == 0 && Math.abs(startSpaceValue) > 0) {
                // Unlike the horizontal branch, a view below center is kept only when the list is
                // scrolled past its start.
                if (focusRect.top > centerPosition && startSpaceValue < 0) {
                    return;
                }
                if (startSpaceValue > 0) {
                    delta = -startSpaceValue;
                } else {
                    delta = Math.min(Math.abs(startSpaceValue), Math.abs(centerPosition - focusRect.top));
                }
            } else {
                int lastMargin = 0;
                if (lastView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    lastMargin = ((ViewGroup.MarginLayoutParams) lastView.getLayoutParams()).bottomMargin;
                }
                int endSpaceValue = lastView.getBottom() + recyclerView.getPaddingBottom() + lastMargin
                        + ((DBVerticalRecyclerView) recyclerView).getBottomSpace() - recyclerView.getHeight();
                boolean lastCol = last == count - 1
                        || finalIndex == count - 1;
                if (direction == View.FOCUS_DOWN && lastCol && Math.abs(endSpaceValue) > 0) {
                    if (focusRect.top < centerPosition) {
                        return;
                    }
                    // With a gap after the last item and a pending position, the rect moves down
                    // by the gap; without a pending position, a gap leaves the rect unchanged.
                    if (endSpaceValue < 0 && index != RecyclerView.NO_POSITION) {
                        delta = -endSpaceValue;
                    } else {
                        if (endSpaceValue < 0) return;
                        delta = -Math.min(Math.abs(endSpaceValue), Math.abs(centerPosition - focusRect.top));
                    }
                } else {
                    if (lastCol && endSpaceValue <= 0 && direction == View.FOCUS_DOWN) {
                        return;
                    }
                    boolean notAlignToBottom = (direction == View.FOCUS_UP
                            && ((firstIndex > 0 && focusRect.top < centerPosition)
                            || (firstIndex == 0 && startSpaceValue < 0)))
                            || (direction == View.FOCUS_DOWN
                            && ((last < count - 1 && focusRect.top > centerPosition)
                            || (last == count - 1 && endSpaceValue > 0)));
                    boolean notAlignToBottomOnScrolling = recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING
                            && direction == View.FOCUS_DOWN && endSpaceValue > 0 && focusRect.top > centerPosition;
                    boolean notAlignToTopOnScrolling = recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING
                            && direction == View.FOCUS_UP && startSpaceValue < 0 && focusRect.top < centerPosition;

                    // Same centering and offset rules as the horizontal branch, using
                    // verticalOffset.
                    if (notAlignToBottom || notAlignToBottomOnScrolling || notAlignToTopOnScrolling) {
                        if ((direction == View.FOCUS_DOWN && verticalOffset > 0
                                && focusRect.top - verticalOffset >= centerPosition)
                                || (direction == View.FOCUS_UP && verticalOffset < 0
                                && focusRect.top - verticalOffset <= centerPosition)) {
                            delta = -(direction == View.FOCUS_DOWN ? Math.min(verticalOffset, focusRect.top - centerPosition)
                                    : Math.max(verticalOffset, focusRect.top - centerPosition));
                            focusRect.offset(0, delta);
                            verticalOffset = 0;
                        } else {
                            focusRect.top = centerPosition;
                            focusRect.bottom = focusRect.top + currentView.getHeight();
                        }
                        return;
                    } else {
                        return;
                    }
                }
            }
            focusRect.offset(0, delta);
        }
    }

    /**
     * fromFocusChange is true when the call comes from a focus change. In that case the
     * background's enabled flag is passed through unchanged. Otherwise it is forced off for the
     * callback and then restored.
     */
    private void applyFocus(View currentView, boolean fromFocusChange, int selectPosition) {
        // Views that are not FocusStyle get no highlight and change no state.
        if (!(currentView instanceof FocusStyle)) {
            return;
        }
        currentFocusView = currentView;

        attachRecyclers(currentView);
        FocusStyle focusStyle = (FocusStyle) currentView;
        FocusBgRes bg = focusStyle.getOnFocusBgRes();
        // A pinned background returns before scaling and before lastFocusedView changes, so the
        // next focus change still reports the earlier view as the old one.
        if (bg != null && bg.isBgPinned()) {
            return;
        }

        float ratio = 1;
        // Mode 1 scales at once, mode 2 scales after 500 ms of unchanged focus, other modes do not
        // scale; only mode 1 leaves a ratio other than 1 for the rect below.
        switch (ConfigManager.getInstance().getFocusMode()) {
            case 1:
                ratio = focusStyle.getOnFocusRatio();
                ScaleAnimUtils.animateScale(currentView, 1f, ratio);
                if (focusScaleListener != null) {
                    focusScaleListener.onScaleChanged(currentView, ratio, ConfigManager.getInstance().getDuration());
                }
                // Returns the previous view from its focus ratio to normal size.
                if (lastFocusedView instanceof FocusStyle) {
                    ScaleAnimUtils.animateScale(lastFocusedView, ((FocusStyle) lastFocusedView).getOnFocusRatio(), 1f);
                }
                break;
            case 2:
                ViewGroup viewGroup = groupRef.get();
                if (viewGroup != null) {
                    // Cancels a scale still waiting for a view that has already lost focus.
                    viewGroup.removeCallbacks(focusRunnable);
                    focusRunnable.setPendingFocus(currentView);
                    viewGroup.postDelayed(focusRunnable, 500);
                }
                break;
            default:
                break;
        }

        if (!skipFocusMove) {
            Rect focusRect = rectHelper.getRectInWindow(currentView);
            //fix view 高度为0的异常情况
            if (focusRect.top == focusRect.bottom) {
                // A zero-height view gets no rectangle; onFocusEntered fires only when nothing was
                // handled before, and the view is still recorded as last focused.
                if (focusCallback != null && lastFocusedView == null) {
                    focusCallback.onFocusEntered(currentView);
                }
                lastFocusedView = currentView;
                return;
            }


            Rect parentRect = new Rect();

            PalaemonRecyclerView recyclerView;
            int movement = direction;
            // Only D-pad directions align the rect; with direction 0 it is sent as measured.
            switch (direction) {
                case View.FOCUS_LEFT:
                case View.FOCUS_RIGHT:
                    PalaemonRecyclerView[] views = findRecyclerAncestors(currentView);
                    recyclerView = null;
                    // While the nearest or next vertical list is still settling, alignment uses
                    // that list and the earlier direction, because its scroll still moves this
                    // view.
                    if (views[0] instanceof DBVerticalRecyclerView && views[0].getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        recyclerView = views[0];
                        movement = previousDirection;
                    } else if (views[1] instanceof DBVerticalRecyclerView && views[1].getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        recyclerView = views[1];
                        movement = previousDirection;
                    } else if (views[0] instanceof DBHorizontalRecyclerView) {
                        recyclerView = views[0];
                    }
                    if (recyclerView != null) {
                        // Replaces the listener set through setOnScrollListener, so the end of
                        // this scroll triggers the horizontal refresh path.
                        recyclerView.setOnScrollListener(horizontalScrollListener);
                        bindGridSelection(recyclerView);
                        alignRectInGrid(currentView, recyclerView, focusRect, movement, selectPosition);
                    }
                    break;
                case View.FOCUS_UP:
                case View.FOCUS_DOWN:
                    // Slot 0 is the nearest DBVerticalRecyclerView ancestor, or null when there is
                    // none.
                    View[] list = findParentRecyclers(true, currentView);
                    if (list[0] != null) {
                        recyclerView = (PalaemonRecyclerView) list[0];
                        recyclerView.setOnScrollListener(verticalScrollListener);
                        bindGridSelection(recyclerView);
                        alignRectInGrid(currentView, recyclerView, focusRect, movement, selectPosition);
                    }
                    break;
            }
            // The rect grows to the scaled size about the view's center.
            if (ratio != 1f && rectHelper != null) {
                focusRect = rectHelper.scaleRect(currentView, focusRect, ratio);
            }
            focusedRect.set(focusRect);
            if (bg != null) {
                boolean needRestore = bg.isBgEnabled();
                if (!fromFocusChange) {
                    bg.setBgEnabled(false);
                }
                // Relies on the callback being set; onGlobalFocusChanged checks it before calling
                // applyFocus.
                focusCallback.onFocusBackgroundChanged(lastFocusedView, currentView, bg, focusRect);
                if (!fromFocusChange) {
                    bg.setBgEnabled(needRestore);
                }
            } else {
                focusCallback.onFocusBackgroundChanged(lastFocusedView, currentView, null, focusRect);
            }
        }
        // Recorded even when skipFocusMove is set, so repeated focus checks and the mode 1
        // scale-back still work.
        lastFocusedView = currentView;
        // Kept for the next move; see the settling check in the left and right case.
        previousDirection = direction;
    }

    /**
     * Lists with another layout manager get no selection events.
     */
    private void bindGridSelection(PalaemonRecyclerView rv) {
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setGridSelectionListener(gridSelectionListener);
        }
    }

    /**
     * Redraws only when the finished scroll matches the axis of the last key; a vertical list that
     * settles under a horizontal move carries the horizontal listener and so redraws on a left or
     * right key.
     */
    private void refocusOnScrollEnd(PalaemonRecyclerView recyclerView, boolean horizontal) {
        if (currentFocusView == null || focusCallback == null || recyclerView == null) return;

        if (horizontal) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                refreshFocusRect();
            }
        } else {
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                refreshFocusRect();
            }
        }
    }

    /**
     * 查找父容器RecyclerView
     */
    private View[] findParentRecyclers(boolean vertical, View currentView) {
        // Slot 0 is the nearest matching list, slot 1 the highest view below it, which is the item
        // holding currentView, or the last view reached when no list is found.
        View[] list = new View[2];
        if (currentView == null) {
            return list;
        }
        ViewParent parent = currentView.getParent();
        list[1] = currentView;
        if (vertical) {
            while (parent != null && !(parent instanceof DBVerticalRecyclerView)) {
                if (parent instanceof View) {
                    list[1] = (View) parent;
                } else {
                    // A parent that is not a View, such as the view root, ends the search with no
                    // list.
                    return list;
                }
                parent = parent.getParent();
            }
            if (parent != null) {
                list[0] = (PalaemonVerticalView) parent;
            }
        } else {
            while (parent != null && !(parent instanceof DBHorizontalRecyclerView)) {
                if (parent instanceof View) {
                    list[1] = (View) parent;
                } else {
                    return list;
                }
                parent = parent.getParent();
            }
            if (parent != null) {
                list[0] = (PalaemonGridView) parent;
            }
        }
        return list;
    }

    private void clearPendingScroll() {
        ViewGroup viewGroup = groupRef.get();
        if (viewGroup != null) {
            viewGroup.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    /**
     * Nearest PalaemonRecyclerView ancestor in slot 0 and the next one in slot 1; either may be
     * null, and the walk stops after two.
     */
    private PalaemonRecyclerView[] findRecyclerAncestors(View view) {
        PalaemonRecyclerView[] recyclers = new PalaemonRecyclerView[2];
        if (view == null) {
            return recyclers;
        }

        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof PalaemonRecyclerView) {
                if (recyclers[0] == null) {
                    recyclers[0] = (PalaemonRecyclerView) parent;
                } else if (recyclers[1] == null) {
                    recyclers[1] = (PalaemonRecyclerView) parent;
                    break;
                } else {
                    break;
                }
            }
            parent = parent.getParent();
        }
        return recyclers;
    }

    /**
     * 重新计算焦点矩形rect并且回调到设置监听器中
     */
    private void refreshFocusRect() {
        // Nothing to redraw until a FocusStyle view has been handled.
        if (!(currentFocusView instanceof FocusStyle)) {
            return;
        }

        Rect rect = rectHelper.getRectInWindow(currentFocusView);
        // Any non-zero focus mode scales to the full focus ratio, so in mode 2 the rect reported
        // after the delayed animation starts has the enlarged size.
        if (rectHelper != null && ConfigManager.getInstance().getFocusMode() != 0) {
            rect = rectHelper.scaleRect(currentFocusView, rect, ((FocusStyle) currentFocusView).getOnFocusRatio());
        }
        focusCallback.onFocusRectChanged(currentFocusView, rect);
    }

    public void setFocusScaleListener(OnFocusScaleListener focusScaleListener) {
        this.focusScaleListener = focusScaleListener;
    }

    public void setFocusCallback(FocusChangeCallback callback) {
        this.focusCallback = callback;
    }

    /**
     * Call from key dispatch before focus moves; only ACTION_DOWN updates the direction, and a
     * non-D-pad key resets it to 0, which turns off alignment.
     */
    public void setDirectionFromKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        int movement = 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                movement = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                movement = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                movement = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                movement = View.FOCUS_DOWN;
                break;
        }

        direction = movement;
    }

    public void setSkipFocusMove(boolean skipFocusMove) {
        this.skipFocusMove = skipFocusMove;
    }

    public void setIgnoreFocus(boolean ignoreFocus) {
        this.ignoreFocus = ignoreFocus;
    }

    /**
     * onFocusEntered covers a first focus on a zero-height view, onFocusBackgroundChanged each
     * handled focus move, and onFocusRectChanged later corrections after scrolling or delayed
     * scaling.
     */
    public interface FocusChangeCallback {
        void onFocusEntered(View currentView);

        void onFocusBackgroundChanged(View oldView, View newFocus, FocusBgRes bg, Rect rect);

        void onFocusRectChanged(View currentView, Rect rect);
    }

    /**
     * Notified only in focus mode 1, with the target ratio and the configured animation duration.
     */
    public interface OnFocusScaleListener {
        void onScaleChanged(View currentView, float ratio, int duration);
    }

    /**
     * Performs mode 2 scaling: one shared instance is reposted on each mode 2 focus, so it
     * remembers the view it last enlarged and shrinks it as soon as the next target is set.
     */
    private static class FocusRatioRunnable implements Runnable {
        private WeakReference<FocusDelegate> owner;
        private WeakReference<View> previousView;
        private WeakReference<View> pendingView;

        FocusRatioRunnable(FocusDelegate delegate) {
            owner = new WeakReference<>(delegate);
        }

        public void setPendingFocus(View view) {
            this.pendingView = new WeakReference<>(view);
            //在知道下一焦点目标之后，必须先恢复当前调过焦点业务的item常态
            if (previousView != null) {
                View previous = previousView.get();
                previousView.clear();
                previousView = null;
                if (previous != null) {
                    // The cast holds because only views that passed the FocusStyle check in
                    // applyFocus are stored.
                    float ratio = ((FocusStyle) previous).getOnFocusRatio();
                    if (ratio != 1.0f) {
                        ScaleAnimUtils.animateScale(previous, ratio, 1.0f);
                    }
                }
            }
        }

        @Override
        public void run() {
            // Enlarges the pending view, remembers it for the next reset, then reports its new
            // rectangle through the delegate.
            if (pendingView != null) {
                View currentView = pendingView.get();
                if (currentView != null) {
                    ScaleAnimUtils.animateScale(currentView, 1.0f, ((FocusStyle) currentView).getOnFocusRatio());
                    previousView = new WeakReference<>(currentView);
                }
            }
            FocusDelegate delegate = owner.get();
            if (delegate != null) {
                delegate.refreshFocusRect();
            }
        }
    }

    /**
     * Holds the delegate and list weakly so a queued check does not keep them alive; once the
     * delegate is collected the check does nothing.
     */
    private static class ScrollIdleRunnable implements Runnable {
        private WeakReference<FocusDelegate> owner;
        private WeakReference<RecyclerView> target;

        ScrollIdleRunnable(FocusDelegate delegate, RecyclerView recyclerView) {
            owner = new WeakReference<>(delegate);
            target = new WeakReference<>(recyclerView);
        }

        @Override
        public void run() {
            RecyclerView rv = target.get();
            // Waits until the list is idle, and a check that arrives during scrolling is dropped.
            // The scroll listeners handle the redraw at rest. A check with no list, as after a
            // layout reset, refreshes at once.
            if (rv != null && rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            FocusDelegate delegate = owner.get();
            if (delegate == null) {
                return;
            }
            delegate.refreshFocusRect();
        }
    }
}
