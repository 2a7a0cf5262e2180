package com.dalsaria.palaemon.listener;

import android.support.v7.widget.RecyclerView;

import com.dalsaria.palaemon.leanback.PalaemonRecyclerView;

/**
 * What a list's GridLayoutManager reports about its layout, selection and scrolling.
 */
public interface GridSelectionListener {

    /**
     * The list scrolled by this much.
     */
    void onChildScrolled(RecyclerView recyclerView, int distanceX, int distanceY);

    /**
     * The list's adapter changed, so its earlier layout no longer holds.
     */
    void onLayoutReset();

    void onLayoutChanged(RecyclerView recyclerView);

    /**
     * Called after the new position is stored, so getSelectedPosition already returns it, and
     * before OnChildSelectedListener is told.
     */
    void onSelectionChanged(RecyclerView recyclerView);

    /**
     * The list came to rest; the distances are those of its last scroll step.
     */
    void onChildScrollFinished(RecyclerView recyclerView, int distanceX, int distanceY);

    /**
     * The list is about to scroll by this much to bring the selected item into place.
     */
    void onScrollOffsetChanged(PalaemonRecyclerView recyclerView, int distanceX, int distanceY);
}
