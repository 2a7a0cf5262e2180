/*
 * Wraps a single seize adapter and defers the costly holder refresh while the list scrolls. Each
 * bind runs the AccessibleViewHolder's onBind at once. Without a holder set, refresh follows
 * immediately. With a set, the holder is tracked and refreshed immediately only when nothing is
 * scrolling. Otherwise the holder waits until the scroll listener sees an idle state and posts a
 * task 150 ms later that refreshes every tracked holder. Recycled holders leave the set.
 */
package com.sydalia.overseas.agents.ui.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.dalsaria.palaemon.leanback.PalaemonGridView;
import com.dalsaria.palaemon.leanback.PalaemonRecyclerView;
import com.wangjie.seizerecyclerview.SeizeViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public class PreloadAdapter extends com.wangjie.seizerecyclerview.SeizeRecyclerAdapter {

    public static final String TAG = PreloadAdapter.class.getSimpleName();

    /**
     * Returns an adapter whose only sub-adapter is the given delegate.
     */
    public static PreloadAdapter create(com.wangjie.seizerecyclerview.SeizeAdapter delegate) {
        PreloadAdapter preloadAdapter = new PreloadAdapter();
        preloadAdapter.setSeizeAdapters(new com.wangjie.seizerecyclerview.SeizeAdapter[]{delegate});
        return preloadAdapter;
    }

    /**
     * Last state reported by the scroll listener; it starts at 0, which is SCROLL_STATE_IDLE.
     */
    private int                         scrollState;
    private PreloadTask                 preloadTask;
    /**
     * Bound holders awaiting refresh; while null, every bind refreshes at once and onAttached
     * installs no listeners.
     */
    private Set<AccessibleViewHolder>   holders;

    private RecyclerView.OnScrollListener       scrollListener;
    private View.OnAttachStateChangeListener    attachListener;
    /**
     * Outer PalaemonRecyclerView found by walking up from the attached view, or null.
     */
    private RecyclerView recyclerView;

    public PreloadAdapter() {
        // Likely enables stable ids, which getItemIdAt(int) below supplies.
        setStableIds(true);
    }

    private static class PreloadTask implements Runnable {

        /**
         * Held weakly so a posted task does not keep the holder set reachable.
         */
        private WeakReference<Set<AccessibleViewHolder>> holdersRef;

        public PreloadTask(Set<AccessibleViewHolder> holders) {
            holdersRef = new WeakReference<>(holders);
        }

        @Override
        public void run() {
            // If the set has been collected, the run does nothing.
            Set<AccessibleViewHolder> holders = holdersRef.get();
            if (holders != null) {
                for (AccessibleViewHolder holder : holders) {
                    holder.refresh();
                }
            }
        }

    }

    private boolean isScrolling() {
        // Counts as scrolling when either the last reported state or the outer view's live state
        // is not idle.
        return scrollState != RecyclerView.SCROLL_STATE_IDLE ||
                recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public long getItemIdAt(int position) {
        // An item's id is its position, so an item that moves gets a different id.
        return position;
    }

    @Override
    public void onAttached(RecyclerView recyclerView) {
        super.onAttached(recyclerView);
        // Stores the outer recycler view found above the given one, while the listeners below go
        // on the given view itself.
        this.recyclerView = findRecyclerView(recyclerView);

        if (holders != null) {
            RecyclerView.OnScrollListener scrollListener = getScrollListener();
            View.OnAttachStateChangeListener attachListener = getAttachListener();
            // Removing before adding keeps repeated attaches from registering the same listener
            // twice.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.removeOnAttachStateChangeListener(attachListener);
            recyclerView.addOnAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public void onDetached(RecyclerView recyclerView) {
        super.onDetached(recyclerView);
        if (holders != null) {

        }
    }

    @Override
    public void onRecycled(SeizeViewHolder holder) {
        super.onRecycled(holder);
        if (holder instanceof AccessibleViewHolder) {
            AccessibleViewHolder viewHolder = (AccessibleViewHolder) holder;
            // The holder runs its own recycle hook before it is dropped from the set.
            viewHolder.onRecycle();
            if (holders != null) {
                holders.remove(holder);
            }
        }
    }

    @Override
    public void onBind(SeizeViewHolder holder, int position, List<Object> payloads) {
        super.onBind(holder, position, payloads);

        if (holder instanceof AccessibleViewHolder) {
            AccessibleViewHolder viewHolder = (AccessibleViewHolder) holder;
            // onBind always runs immediately with the holder's current position; only refresh can
            // be deferred.
            viewHolder.onBind(viewHolder, viewHolder.getSeizePosition());

            if (holders != null) {
                holders.add(viewHolder);

                // While scrolling, the holder stays in the set for the idle task to refresh.
                if (isScrolling()) {
                    return;
                }
            }

            // refresh calls onUpdate at most once until afterBindViewHolder clears the flag.
            viewHolder.refresh();
        }
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    scrollState = newState;

                    if (!isScrolling()) {
                        // Reposting cancels any pending run. For example, an idle change at 0 ms
                        // schedules the task for 150 ms, and another at 100 ms moves it to 250 ms.
                        recyclerView.removeCallbacks(preloadTask);
                        if (preloadTask == null) {
                            // Created once, capturing the holder set that is current at that
                            // moment.
                            preloadTask = new PreloadTask(holders);
                        }
                        recyclerView.postDelayed(preloadTask, 150);
                    }
                }
            };
        }
        return scrollListener;
    }

    public View.OnAttachStateChangeListener getAttachListener() {
        if (attachListener == null) {
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // On window attach, finds the outer view again and moves the scroll listener
                    // onto it.
                    recyclerView = findRecyclerView(v);
                    if (recyclerView != null) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (recyclerView != null) {
                        // Drops the reference on detach, so isScrolling then checks only the
                        // stored state.
                        recyclerView = null;
                    }
                }
            };
        }
        return attachListener;
    }

    private RecyclerView findRecyclerView(View child) {
        // Only a PalaemonGridView is searched; any other view yields null.
        if (!(child instanceof PalaemonGridView)) {
            return null;
        }

        ViewParent viewParent = child.getParent();
        // Walks up the parents to the nearest PalaemonRecyclerView ancestor, returning null when
        // there is none.
        while (viewParent != null) {
            if (viewParent instanceof PalaemonRecyclerView) {
                return (RecyclerView) viewParent;
            }

            viewParent = viewParent.getParent();
        }

        return null;
    }

}
