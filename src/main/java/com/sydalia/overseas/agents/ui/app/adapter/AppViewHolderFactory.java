/*
 * Factory for app rows: each created holder receives the same adapter and click listener given to
 * this factory.
 */
package com.sydalia.overseas.agents.ui.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.wangjie.seizerecyclerview.SeizeViewHolder;

public class AppViewHolderFactory extends com.wangjie.seizerecyclerview.multi.SeizeHolderFactory {
    private AppAdapter adapter;
    private AppItemView.OnAppClickListener listener;

    public AppViewHolderFactory(Context context, AppAdapter adapter, AppItemView.OnAppClickListener listener) {
        super(context);
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public SeizeViewHolder createHolder(ViewGroup parent) {
        // Each call builds a new holder with its own new AppItemView.
        return new AppViewHolder(parent, adapter, listener);
    }
}
