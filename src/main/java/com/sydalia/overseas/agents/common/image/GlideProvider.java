package com.sydalia.overseas.agents.common.image;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Glide提供器
 */
public final class GlideProvider {

    /**
     * Casts to GlideRequestManager, which GeneratedAppGlideModuleImpl's request manager factory
     * builds for the @GlideModule GlideModuleConfig.
     */
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) Glide.with(view);
    }
}
