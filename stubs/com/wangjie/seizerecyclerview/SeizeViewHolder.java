package com.wangjie.seizerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): the view holder of the seize
 * adapters. onBindViewHolder(..) is called on bind, afterBindViewHolder(..) right after it,
 * onViewRecycled(..) when the holder is recycled.
 */
public class SeizeViewHolder extends RecyclerView.ViewHolder {
    public final View view;
    SeizePosition seizePosition;

    public SeizeViewHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    public SeizePosition getSeizePosition() {
        return seizePosition;
    }

    public void onBindViewHolder(SeizeViewHolder holder, SeizePosition position) {
    }

    public void onViewRecycled(SeizeViewHolder holder, SeizePosition position) {
    }

    public void afterBindViewHolder(SeizeViewHolder holder, SeizePosition position) {
    }
}
