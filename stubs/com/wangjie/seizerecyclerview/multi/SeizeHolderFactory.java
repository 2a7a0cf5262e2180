package com.wangjie.seizerecyclerview.multi;

import android.content.Context;
import android.view.ViewGroup;

import com.wangjie.seizerecyclerview.SeizeViewHolder;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): makes the view holders of one
 * view type for a MultiSeizeAdapter.
 */
public abstract class SeizeHolderFactory {
    protected final Context context;

    public SeizeHolderFactory(Context context) {
        this.context = context;
    }

    public abstract SeizeViewHolder createHolder(ViewGroup parent);
}
