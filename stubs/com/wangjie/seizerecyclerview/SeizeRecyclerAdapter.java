package com.wangjie.seizerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): a support RecyclerView adapter
 * that shows its seize adapters one after another.
 */
public class SeizeRecyclerAdapter extends RecyclerView.Adapter<SeizeViewHolder> {
    private SeizeAdapter[] seizeAdapters = new SeizeAdapter[0];

    public void setSeizeAdapters(SeizeAdapter[] seizeAdapters) {
        this.seizeAdapters = seizeAdapters;
        for (SeizeAdapter adapter : seizeAdapters) {
            adapter.setParentAdapter(this);
        }
    }

    public void setStableIds(boolean hasStableIds) {
        setHasStableIds(hasStableIds);
    }

    public long getItemIdAt(int position) {
        return RecyclerView.NO_ID;
    }

    public void onAttached(RecyclerView recyclerView) {
        for (SeizeAdapter adapter : seizeAdapters) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    public void onDetached(RecyclerView recyclerView) {
    }

    public void onRecycled(SeizeViewHolder holder) {
        holder.onViewRecycled(holder, holder.getSeizePosition());
    }

    public void onBind(SeizeViewHolder holder, int position, List<Object> payloads) {
        int sub = position;
        for (SeizeAdapter adapter : seizeAdapters) {
            if (sub < adapter.getItemCount()) {
                holder.seizePosition = new SeizePosition(position, sub);
                adapter.onBindViewHolder(holder, holder.seizePosition);
                return;
            }
            sub -= adapter.getItemCount();
        }
    }

    @Override
    public long getItemId(int position) {
        return getItemIdAt(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (SeizeAdapter adapter : seizeAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (SeizeAdapter adapter : seizeAdapters) {
            if (position < adapter.getItemCount()) {
                return adapter.getItemViewType(position);
            }
            position -= adapter.getItemCount();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public SeizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (SeizeAdapter adapter : seizeAdapters) {
            if (adapter.hasViewType(viewType)) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
        }
        throw new IllegalStateException("no seize adapter for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(SeizeViewHolder holder, int position) {
        onBind(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(SeizeViewHolder holder, int position, List<Object> payloads) {
        onBind(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(SeizeViewHolder holder) {
        onRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        onAttached(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        onDetached(recyclerView);
    }
}
