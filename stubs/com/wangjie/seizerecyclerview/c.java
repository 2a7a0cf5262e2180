package com.wangjie.seizerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): the view holder of the seize
 * adapters. a(..) is called on bind, c(..) right after it, b(..) when the holder is recycled.
 */
public class c extends RecyclerView.ViewHolder {
    public final View a;
    SeizePosition seizePosition;

    public c(View itemView) {
        super(itemView);
        a = itemView;
    }

    public SeizePosition E() {
        return seizePosition;
    }

    public void a(c holder, SeizePosition position) {
    }

    public void b(c holder, SeizePosition position) {
    }

    public void c(c holder, SeizePosition position) {
    }
}
