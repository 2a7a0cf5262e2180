/*
 * A RequestBuilder whose load, apply, transition and clone calls give back this subclass, so a
 * call chain keeps its extra helpers. Each helper first makes sure the builder's options are a
 * GlideRequestOptions. It then applies one setting and stores the result back in requestOptions.
 * Overrides that must keep the base return type RequestBuilder forward to typed methods, which
 * call super and cast. Those casts hold because the base methods return this builder.
 */
package com.sydalia.overseas.agents.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 请求转换器，配置所有配置项
 */

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * The constructor is package-private, so builders are made only inside this package.
     * GlideRequestManager.asType makes them, and its as() override routes the base asBitmap and
     * asDrawable through asType. That is why the casts there succeed.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);

    }

    /**
     * The declared return type stays RequestBuilder to match the superclass, but the object
     * returned is this GlideRequestBuilder.
     */
    @Override
    public RequestBuilder load(Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    public RequestBuilder apply(RequestOptions options) {
        return applyRequestOptions(options);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    @Override
    public RequestBuilder load(String model) {
        return loadString(model);
    }

    /**
     * super.clone copies this builder, so the copy can get different options without changing the
     * original chain.
     */
    @Override
    public RequestBuilder clone() {
        return cloneBuilder();
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public GlideRequestBuilder<TranscodeType> errorDrawable(Drawable errorDrawable) {
        // If the mutable options are already a GlideRequestOptions, they are changed directly. If
        // not, the current requestOptions are copied into a new GlideRequestOptions so earlier
        // settings survive. The result is written back to requestOptions. Every helper below
        // follows this same pattern.
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() :
                new GlideRequestOptions().applyOptions(requestOptions)).errorDrawable(errorDrawable);
        return this;
    }

    /**
     * fallbackOf is called instead of fallback because GlideRequestOptions.fallback is declared to
     * return plain RequestOptions. The fallback drawable is shown when the model is null.
     */
    public GlideRequestBuilder<TranscodeType> fallbackDrawable(Drawable fallbackDrawable) {
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() :
                new GlideRequestOptions().applyOptions(requestOptions)).fallbackOf(fallbackDrawable);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int placeholder) {
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() :
                new GlideRequestOptions().applyOptions(requestOptions)).placeholder(placeholder);
        return this;
    }

    /**
     * diskCacheStrategySelect is used for the same reason as fallbackOf: it returns the typed
     * options.
     */
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() :
                new GlideRequestOptions().applyOptions(requestOptions)).diskCacheStrategySelect(diskCacheStrategy);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() :
                new GlideRequestOptions().applyOptions(requestOptions)).transform(transformation);
        return this;
    }

    /**
     * dontTransform drops the transformations set so far on these options. ImageLoadUtils calls
     * this so cross-faded loads keep the source bitmap unchanged.
     */
    public GlideRequestBuilder<TranscodeType> clearTransform() {
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() :
                new GlideRequestOptions().applyOptions(requestOptions)).dontTransform();
        return this;
    }

    /**
     * All the given transformations are applied to the bitmap, one after another, in the order
     * passed.
     */
    public GlideRequestBuilder<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() :
                new GlideRequestOptions().applyOptions(requestOptions)).transforms(transformations);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(RequestOptions options) {
        // A typed form of apply. The base method merges the given options into this builder's
        // options.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> loadString(String model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> loadDrawable(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.load(drawable);
    }

    /**
     * The return type is narrowed so a chain can go on to typed calls after transition. For
     * example, ImageLoadUtils calls clearTransform right after it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

}
