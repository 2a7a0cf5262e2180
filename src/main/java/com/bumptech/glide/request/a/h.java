/*
 * Declares the callbacks a target implements on top of LifecycleListener: three Drawable-taking
 * methods, a resource delivery with a Transition, a pair of SizeReadyCallback methods, and
 * a(Request) with b(), which a_2 uses to store and return the request.
 */
package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

/**
 * Extends LifecycleListener, so implementers must also supply that interface's methods.
 */
public interface h<R> extends LifecycleListener {
    void a(Drawable drawable);

    void a(SizeReadyCallback cb);

    void a(Request request);

    void a(R resource, Transition<? super R> transition);

    Request b();

    void b(Drawable drawable);

    void b(SizeReadyCallback cb);

    void c(Drawable drawable);
}
