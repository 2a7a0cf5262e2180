package com.dalsaria.palaemon.util;

import android.support.v7.widget.RecyclerView;

/**
 * A list scroll listener that must handle the scroll state; FocusDelegate uses it to redraw the
 * focus rectangle once a list comes to rest.
 */
public abstract class ScrollStateListener extends RecyclerView.OnScrollListener {

    /**
     * Redeclared abstract so every subclass must override the scroll-state callback.
     */
    @Override
    public abstract void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
