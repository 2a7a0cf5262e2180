/*
 * Multi-type seize adapter that removes items with no registered view type before storing a list.
 * Lookups by index return null instead of failing. On each bind, the item view's activated state
 * is copied from the RecyclerView captured when the adapter is attached; before attach, this copy
 * is skipped.
 */
package com.sydalia.overseas.agents.ui.app.adapter;

import android.support.v7.widget.RecyclerView;

import com.dalsaria.sydalia.provider.util.CollectionUtil;
import com.wangjie.seizerecyclerview.SeizePosition;
import com.wangjie.seizerecyclerview.multi.MultiSeizeAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * 功能：adapter 过滤
 */

public class FilteredAdapter<T> extends MultiSeizeAdapter<T> {

    private RecyclerView recyclerView;

    /**
     * 移除未通过校验的数据
     * @param origins 原始数据
     */
    private void filterVisible(List<T> origins) {
        if (origins == null) {
            return;
        }
        Iterator<T> iterator = origins.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            // Removes unmatched items through the iterator, so the caller's own list is changed
            // and must allow removal.
            if (!hasViewType(getItemType(next))) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取 当前 position 对应的 T
     * @param position 位置
     * @return 对应T
     */
    public T getItemAt(int position) {
        // An index that fails CollectionUtil.isValidIndex yields null instead of an exception.
        if (CollectionUtil.isValidIndex(getList(), position)) {
            return getListItem(position);
        }
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(com.wangjie.seizerecyclerview.SeizeViewHolder holder, SeizePosition position) {
        // setActivated is written only when the two states differ; the holder view and the
        // RecyclerView must both be non-null.
        if (holder.view != null && recyclerView != null && holder.view.isActivated() != recyclerView.isActivated()) {
            holder.view.setActivated(recyclerView.isActivated());
        }
        super.onBindViewHolder(holder, position);
    }


    @Override
    public void setList(List<T> origins) {
        // Must run before super.setList so the parent only ever stores the filtered items.
        filterVisible(origins);
        super.setList(origins);
    }
}
