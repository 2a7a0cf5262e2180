/*
 * A RequestOptions subclass whose setters return GlideRequestOptions, so option chains keep the
 * subclass type. There are two layers. Typed helpers such as typedCenterCrop, fallbackOf and
 * applyOptions call the base setter and cast. Overrides that must keep the RequestOptions return
 * type forward to those helpers. Overrides declared final with the narrower return type cast the
 * base result themselves. Every cast relies on the base setters returning this object or a copy of
 * it.
 */
package com.sydalia.overseas.agents.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 请求图片配置项管理方法
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    public final GlideRequestOptions cloneOptions() {
        // The copy keeps the runtime class GlideRequestOptions, which is what makes the cast
        // valid.
        return (GlideRequestOptions) super.clone();
    }

    public final GlideRequestOptions typedCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions typedDontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions typedFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions typedCenterInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions typedCircleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Overrides delegate to the named helpers, so subclass behaviour stays in one place per
     * option; where RequestOptions' static factories take the helper's name (placeholderOf etc.),
     * the override casts the superclass result itself.
     */
    @Override
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The base method rejects multipliers outside 0 to 1 with an IllegalArgumentException.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions placeholder(int resourceId) {
        // The resource id is shown while the load is in progress.
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public RequestOptions fallback(Drawable drawable) {
        // The base return type is kept here. Callers that need the typed result call fallbackOf
        // directly.
        return fallbackOf(drawable);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final GlideRequestOptions format(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public RequestOptions apply(RequestOptions options) {
        // The given options are merged into this object. Values set in options replace the values
        // already set here.
        return applyOptions(options);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean skip) {
        return typedSkipMemoryCache(skip);
    }

    @Override
    public RequestOptions error(Drawable drawable) {
        return errorDrawable(drawable);
    }

    @Override
    public final GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // Callers that want the typed result, such as GlideRequestBuilder.diskCacheStrategy, call
        // diskCacheStrategySelect directly.
        return diskCacheStrategySelect(diskCacheStrategy);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return decodeOf(resourceClass);
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return typedUseUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public final GlideRequestOptions override(int width, int height) {
        // This asks Glide to load at a fixed width and height instead of the target view's size.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Used by GlideRequestManager.setRequestOptions and the GlideRequestBuilder helpers to copy
     * plain options into a new GlideRequestOptions.
     */
    public final GlideRequestOptions applyOptions(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        // When the flag is true, a request that misses the caches fails instead of fetching the
        // source.
        return typedOnlyRetrieveFromCache(flag);
    }

    public final GlideRequestOptions fallbackOf(Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    public final GlideRequestOptions diskCacheStrategySelect(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final GlideRequestOptions decodeOf(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public RequestOptions clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions centerCrop() {
        return typedCenterCrop();
    }

    public final GlideRequestOptions errorDrawable(Drawable drawable) {
        // The drawable is shown when the load fails.
        return (GlideRequestOptions) super.error(drawable);
    }

    public final GlideRequestOptions typedSkipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    public final GlideRequestOptions typedUseUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public RequestOptions dontAnimate() {
        return typedDontAnimate();
    }

    public final GlideRequestOptions typedOnlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public RequestOptions fitCenter() {
        return typedFitCenter();
    }

    @Override
    public RequestOptions centerInside() {
        return typedCenterInside();
    }

    @Override
    public RequestOptions circleCrop() {
        return typedCircleCrop();
    }
}
