package com.wangjie.seizerecyclerview.multi;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.wangjie.seizerecyclerview.SeizeAdapter;
import com.wangjie.seizerecyclerview.SeizePosition;
import com.wangjie.seizerecyclerview.SeizeViewHolder;

import java.util.List;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): a seize adapter over a list of
 * items, each item's view type given by a resolver and each type's holders made by its
 * SeizeHolderFactory.
 */
public class MultiSeizeAdapter<T> implements SeizeAdapter {

    /** Gives the view type of an item. */
    public interface TypeResolver<T> {
        int getItemType(T item);
    }

    private List<T> list;
    private TypeResolver<T> typeResolver;
    private final SparseArray<SeizeHolderFactory> factories = new SparseArray<>();
    private RecyclerView.Adapter<?> parentAdapter;

    public void setTypeResolver(TypeResolver<T> typeResolver) {
        this.typeResolver = typeResolver;
    }

    public void registerFactory(int viewType, SeizeHolderFactory factory) {
        factories.put(viewType, factory);
    }

    public int getItemType(T item) {
        return typeResolver == null ? 0 : typeResolver.getItemType(item);
    }

    @Override
    public boolean hasViewType(int viewType) {
        return factories.indexOfKey(viewType) >= 0;
    }

    public List<T> getList() {
        return list;
    }

    public T getListItem(int position) {
        return list.get(position);
    }

    public T getItem(int position) {
        return getListItem(position);
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setData(List<T> list) {
        setList(list);
    }

    public void notifyChanged() {
        if (parentAdapter != null) {
            parentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setParentAdapter(RecyclerView.Adapter<?> parent) {
        this.parentAdapter = parent;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int subPosition) {
        return getItemType(getListItem(subPosition));
    }

    @Override
    public SeizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factories.get(viewType).createHolder(parent);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void onBindViewHolder(SeizeViewHolder holder, SeizePosition position) {
        holder.onBindViewHolder(holder, position);
        holder.afterBindViewHolder(holder, position);
    }
}
