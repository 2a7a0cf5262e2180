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

    /**
     * The cast holds only while the superclass copy keeps the runtime class, which is the case for
     * a clone.
     */
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.clone();
    }

    public final GlideRequestOptions typedD() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions typedF() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions typedG() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions typedH() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions typedI() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Overrides delegate to the named helpers, so subclass behaviour stays in one place per
     * option; where RequestOptions' static factories take the helper's name (placeholderOf etc.),
     * the override casts the superclass result itself.
     */
    @Override
    public final GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public final GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    @Override
    public RequestOptions fallback(Drawable drawable) {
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
        return applyOptions(options);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean z) {
        return typedA(z);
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
        return diskCacheStrategySelect(diskCacheStrategy);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return decodeOf(resourceClass);
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        return typedB(z);
    }

    @Override
    public final GlideRequestOptions override(int width, int height) {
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

    public final GlideRequestOptions applyOptions(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean z) {
        return typedC(z);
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

    /**
     * Cloneable copies return this subclass type, so casts after clone() stay valid.
     */
    @Override
    public RequestOptions clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions centerCrop() {
        return typedD();
    }

    public final GlideRequestOptions errorDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    public final GlideRequestOptions typedA(boolean z) {
        return (GlideRequestOptions) super.skipMemoryCache(z);
    }

    public final GlideRequestOptions typedB(boolean z) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(z);
    }

    @Override
    public RequestOptions dontAnimate() {
        return typedF();
    }

    public final GlideRequestOptions typedC(boolean z) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(z);
    }

    @Override
    public RequestOptions fitCenter() {
        return typedG();
    }

    @Override
    public RequestOptions centerInside() {
        return typedH();
    }

    @Override
    public RequestOptions circleCrop() {
        return typedI();
    }
}
