package com.wangjie.seizerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): one part (seize adapter) of the
 * list that a SeizeRecyclerAdapter joins.
 */
public interface SeizeAdapter {
    void setParentAdapter(RecyclerView.Adapter<?> parent);

    int getItemCount();

    int getItemViewType(int subPosition);

    /** Whether this part makes holders of the given view type. */
    boolean hasViewType(int viewType);

    SeizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /** The list was attached to a RecyclerView. */
    void onAttachedToRecyclerView(RecyclerView recyclerView);

    /** Binds the holder at the given position. */
    void onBindViewHolder(SeizeViewHolder holder, SeizePosition position);
}
