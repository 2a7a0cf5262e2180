/*
 * Callback for scroll events from RecyclerViews and LeanbackViews, covering attach, detach,
 * offsets, state changes and focus reset.
 */
package com.dalsaria.palaemon.callback;

import android.support.v7.widget.RecyclerView;

import com.dalsaria.palaemon.leanback.LeanbackView;

public interface ScrollCallback {

    void onFocusReset();

    void onItemAttached(RecyclerView recyclerView);

    void onItemScrolled(RecyclerView recyclerView, int dx, int dy);

    void onLeanbackScrolled(LeanbackView leanbackView, int dx, int dy);

    void onItemDetached(RecyclerView recyclerView);

    /**
     * Receives both the new and the previous scroll state.
     */
    void onItemScrollStateChanged(RecyclerView recyclerView, int newState, int oldState);

}
