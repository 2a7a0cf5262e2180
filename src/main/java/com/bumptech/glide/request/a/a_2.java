package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.b_2;

/**
 * Base target with empty callbacks that only keeps the request it was given.
 */
@Deprecated
public abstract class a_2<Z> implements h<Z> {
    /**
     * Holds the request last passed to a(b_2); b() returns it, and it stays null until one is set.
     */
    private b_2 a;

    /**
     * Every callback except request storage is a no-op, so subclasses override only what they
     * need.
     */
    @Override
    public void a(Drawable drawable) {}

    @Override
    public void a(b_2 request) {
        this.a = request;
    }

    @Override
    public b_2 b() {
        return a;
    }

    @Override
    public void b(Drawable drawable) {}

    @Override
    public void c() {}

    @Override
    public void c(Drawable drawable) {}

    @Override
    public void d() {}

    @Override
    public void e() {}
}
