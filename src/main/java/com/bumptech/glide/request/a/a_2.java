package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

/**
 * Base target with empty callbacks that only keeps the request it was given.
 */
@Deprecated
public abstract class a_2<Z> implements h<Z> {
    /**
     * Holds the request last passed to a(Request); b() returns it, and it stays null until one is set.
     */
    private Request a;

    /**
     * Every callback except request storage is a no-op, so subclasses override only what they
     * need.
     */
    @Override
    public void a(Drawable drawable) {}

    @Override
    public void a(Request request) {
        this.a = request;
    }

    @Override
    public Request b() {
        return a;
    }

    @Override
    public void b(Drawable drawable) {}

    @Override
    public void onStart() {}

    @Override
    public void c(Drawable drawable) {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}
}
