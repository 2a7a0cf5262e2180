package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.b_2;

/**
 * Extends com.bumptech.glide.c.i, so implementers must also supply that interface's methods.
 */
public interface h<R> extends com.bumptech.glide.c.i {
    void a(Drawable drawable);

    void a(g cb);

    void a(b_2 request);

    void a(R resource, com.bumptech.glide.request.b.d<? super R> transition);

    b_2 b();

    void b(Drawable drawable);

    void b(g cb);

    void c(Drawable drawable);
}
