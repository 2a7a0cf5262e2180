/*
 * A RequestManager whose builders are GlideRequestBuilder and whose stored options are
 * GlideRequestOptions. as() is sent to asType, which builds a GlideRequestBuilder. Because of
 * that, the inherited asBitmap, asDrawable and load methods all return builders that the overrides
 * here can cast. setRequestOptions wraps plain options so that the builder helpers later find the
 * subclass type.
 */
package com.sydalia.overseas.agents.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide设计框架实现RequestManager
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // glide and context are the RequestManager fields set by the constructor. Every builder
        // made here shares them with this manager.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // This cast depends on the base asBitmap reaching the as() override below.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }


    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public RequestBuilder load(Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    public RequestBuilder load(String url) {
        return loadString(url);
    }

    @Override
    public RequestBuilder as(Class aClass) {
        return asType(aClass);
    }

    /**
     * Options that are already GlideRequestOptions pass through unchanged. Any other options are
     * copied onto a new instance, so the value handed to super is always the subclass.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        options = options instanceof GlideRequestOptions
                ? (GlideRequestOptions) options
                : new GlideRequestOptions().applyOptions(options);
        super.setRequestOptions(options);
    }

    public GlideRequestBuilder<Drawable> loadDrawable(Drawable drawable) {
        // The base load(Drawable) goes through asDrawable, and so through asType, which is why the
        // cast to GlideRequestBuilder<Drawable> holds.
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> loadString(String url) {
        return (GlideRequestBuilder<Drawable>) super.load(url);
    }

}
