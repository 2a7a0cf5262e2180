package com.dalsaria.palaemon.leanback;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a PalaemonRecyclerView's selected item changes, and again once the list has come to
 * rest with it in place.
 */
public abstract class OnChildSelectedListener {

    /**
     * Does nothing by default, so a listener overrides only what it needs; PalaemonRecyclerView
     * always passes 0 as subposition.
     */
    public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }

    /**
     * Called once the list is idle; child may be null if the item is no longer laid out.
     */
    public void onChildSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                                             int subposition) {
    }
}
