package com.sydalia.overseas.agents.common.image;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Glide提供器
 */
public final class GlideProvider {

    /**
     * Casts to GlideRequestManager, which only succeeds when the app's generated Glide setup
     * creates that subclass.
     */
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.b(context);
    }

    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) Glide.a(view);
    }
}
