package com.wangjie.seizerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): a support RecyclerView adapter
 * that shows its seize adapters (e) one after another.
 */
public class a_2 extends RecyclerView.Adapter<c> {
    private e[] seizeAdapters = new e[0];

    public void a(e[] seizeAdapters) {
        this.seizeAdapters = seizeAdapters;
        for (e adapter : seizeAdapters) {
            adapter.setParentAdapter(this);
        }
    }

    public void a(boolean hasStableIds) {
        setHasStableIds(hasStableIds);
    }

    public long b(int position) {
        return RecyclerView.NO_ID;
    }

    public void a(RecyclerView recyclerView) {
        for (e adapter : seizeAdapters) {
            adapter.a(recyclerView);
        }
    }

    public void b(RecyclerView recyclerView) {
    }

    public void a(c holder) {
        holder.b(holder, holder.E());
    }

    public void a(c holder, int position, List<Object> payloads) {
        int sub = position;
        for (e adapter : seizeAdapters) {
            if (sub < adapter.getItemCount()) {
                holder.seizePosition = new SeizePosition(position, sub);
                adapter.a(holder, holder.seizePosition);
                return;
            }
            sub -= adapter.getItemCount();
        }
    }

    @Override
    public long getItemId(int position) {
        return b(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (e adapter : seizeAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (e adapter : seizeAdapters) {
            if (position < adapter.getItemCount()) {
                return adapter.getItemViewType(position);
            }
            position -= adapter.getItemCount();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public c onCreateViewHolder(ViewGroup parent, int viewType) {
        for (e adapter : seizeAdapters) {
            if (adapter.b(viewType)) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
        }
        throw new IllegalStateException("no seize adapter for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(c holder, int position) {
        a(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(c holder, int position, List<Object> payloads) {
        a(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(c holder) {
        a(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        a(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        b(recyclerView);
    }
}
