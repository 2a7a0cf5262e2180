/*
 * Supplies the Viewer held by a WeakActivityHolder, reading the weak reference again on each get.
 * Once the referent is gone, get throws NullPointerException. UiComponentImpl shares one instance
 * across all its presenter factories.
 */
package com.sydalia.overseas.agents.injection.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WeakActivityFactory implements Factory<com.allalor.mvp.base.viewer.Viewer> {
    private final WeakActivityHolder holder;

    public WeakActivityFactory(WeakActivityHolder holder) {
        assert holder != null;
        this.holder = holder;
    }

    @Override
    public com.allalor.mvp.base.viewer.Viewer get() {
        return Preconditions.checkNotNull(holder.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<com.allalor.mvp.base.viewer.Viewer> create(WeakActivityHolder holder) {
        return new WeakActivityFactory(holder);
    }
}
