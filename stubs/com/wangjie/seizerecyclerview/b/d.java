package com.wangjie.seizerecyclerview.b;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): makes the view holders of one
 * view type for a multi seize adapter (b.c).
 */
public abstract class d {
    protected final Context context;

    public d(Context context) {
        this.context = context;
    }

    public abstract com.wangjie.seizerecyclerview.c a(ViewGroup parent);
}
