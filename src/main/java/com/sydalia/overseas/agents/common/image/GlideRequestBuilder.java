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
     * Package-private, so builders come only from GlideRequestManager in this package.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);

    }

    @Override
    public RequestBuilder a(Drawable drawable) {
        return placeholderDrawable(drawable);
    }

    @Override
    public RequestBuilder a(TransitionOptions transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public RequestBuilder a(RequestOptions options) {
        return applyRequestOptions(options);
    }

    @Override
    public RequestBuilder a(Object model) {
        return buildRequest(model);
    }

    @Override
    public RequestBuilder a(String model) {
        return loadString(model);
    }

    @Override
    public RequestBuilder b() {
        return cloneBuilder();
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * The current options are reused when they are already GlideRequestOptions. Otherwise existing
     * settings are copied into a new GlideRequestOptions first, so none are lost before the helper
     * is applied. The same pattern is used in every setter below.
     */
    public GlideRequestBuilder<TranscodeType> errorDrawable(Drawable errorDrawable) {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() :
                new GlideRequestOptions().applyOptions(b)).errorDrawable(errorDrawable);
        return this;
    }

    /**
     * The value goes to fallbackOf, not to a thumbnail, despite the method name.
     */
    public GlideRequestBuilder<TranscodeType> thumbnailDrawable(Drawable errorDrawable) {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() :
                new GlideRequestOptions().applyOptions(b)).fallbackOf(errorDrawable);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int placeholder) {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() :
                new GlideRequestOptions().applyOptions(b)).placeholderOf(placeholder);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() :
                new GlideRequestOptions().applyOptions(b)).diskCacheStrategySelect(diskCacheStrategy);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() :
                new GlideRequestOptions().applyOptions(b)).transform(transformation);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> clearTransform() {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() :
                new GlideRequestOptions().applyOptions(b)).dontTransform();
        return this;
    }

    /**
     * Replaces any single transform previously set through transform().
     */
    public GlideRequestBuilder<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() :
                new GlideRequestOptions().applyOptions(b)).transforms(transformations);
        return this;
    }

    @Override
    public Object clone() {
        return cloneBuilder();
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    public GlideRequestBuilder<TranscodeType> buildRequest(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> loadString(String model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> placeholderDrawable(Drawable placeholderDrawable) {
        return (GlideRequestBuilder<TranscodeType>) super.a(placeholderDrawable);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

}
