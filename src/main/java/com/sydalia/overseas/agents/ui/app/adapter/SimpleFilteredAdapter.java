/*
 * Concrete filtered adapter that adds nothing; its attach override only calls the parent.
 */
package com.sydalia.overseas.agents.ui.app.adapter;

import android.support.v7.widget.RecyclerView;

public class SimpleFilteredAdapter<T> extends FilteredAdapter<T> {

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
