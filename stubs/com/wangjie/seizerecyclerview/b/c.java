package com.wangjie.seizerecyclerview.b;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.wangjie.seizerecyclerview.SeizePosition;
import com.wangjie.seizerecyclerview.e;

import java.util.List;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): a seize adapter over a list of
 * items, each item's view type given by a resolver and each type's holders made by its d.
 */
public class c<T> implements e {

    /** Gives the view type of an item. */
    public interface TypeResolver<T> {
        int getItemType(T item);
    }

    private List<T> list;
    private TypeResolver<T> typeResolver;
    private final SparseArray<d> factories = new SparseArray<>();
    private RecyclerView.Adapter<?> parentAdapter;

    public void setTypeResolver(TypeResolver<T> typeResolver) {
        this.typeResolver = typeResolver;
    }

    public void registerFactory(int viewType, d factory) {
        factories.put(viewType, factory);
    }

    public int a(T item) {
        return typeResolver == null ? 0 : typeResolver.getItemType(item);
    }

    @Override
    public boolean b(int viewType) {
        return factories.indexOfKey(viewType) >= 0;
    }

    public List<T> d() {
        return list;
    }

    public T g(int position) {
        return list.get(position);
    }

    public T getItem(int position) {
        return g(position);
    }

    public void a(List<T> list) {
        this.list = list;
    }

    public void setData(List<T> list) {
        a(list);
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
        return a(g(subPosition));
    }

    @Override
    public com.wangjie.seizerecyclerview.c onCreateViewHolder(ViewGroup parent, int viewType) {
        return factories.get(viewType).a(parent);
    }

    @Override
    public void a(RecyclerView recyclerView) {
    }

    @Override
    public void a(com.wangjie.seizerecyclerview.c holder, SeizePosition position) {
        holder.a(holder, position);
        holder.c(holder, position);
    }
}
