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
        return (GlideRequestOptions) super.a();
    }

    public final GlideRequestOptions typedD() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions typedF() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions typedG() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions typedH() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions typedI() {
        return (GlideRequestOptions) super.i();
    }

    /**
     * Overrides delegate to the named helpers, so subclass behaviour stays in one place per
     * option.
     */
    @Override
    public RequestOptions a() {
        return cloneOptions();
    }

    @Override
    public RequestOptions a(float f) {
        return sizeMultiplierOf(f);
    }

    @Override
    public RequestOptions a(int i) {
        return placeholderOf(i);
    }

    @Override
    public RequestOptions a(int i, int i1) {
        return override(i, i1);
    }

    @Override
    public RequestOptions a(Drawable drawable) {
        return fallbackOf(drawable);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return priorityOf(priority);
    }

    @Override
    public RequestOptions a(DecodeFormat format) {
        return formatOf(format);
    }

    @Override
    public RequestOptions a(Option option, Object value) {
        return set(option, value);
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return downsampleOf(strategy);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestOptions a(boolean z) {
        return typedA(z);
    }

    @Override
    public RequestOptions a(Transformation<Bitmap>... transformations) {
        return transforms(transformations);
    }

    @Override
    public RequestOptions b(Drawable drawable) {
        return errorDrawable(drawable);
    }

    @Override
    public RequestOptions b(Key signature) {
        return signatureOf(signature);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy diskCacheStrategy) {
        return diskCacheStrategySelect(diskCacheStrategy);
    }

    @Override
    public RequestOptions b(Class resourceClass) {
        return decodeOf(resourceClass);
    }

    @Override
    public RequestOptions b(boolean z) {
        return typedB(z);
    }

    public final GlideRequestOptions sizeMultiplierOf(float value) {
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions placeholderOf(int drawableResId) {
        return (GlideRequestOptions) super.a(drawableResId);
    }

    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions priorityOf(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions formatOf(DecodeFormat format) {
        return (GlideRequestOptions) super.a(format);
    }

    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    public final GlideRequestOptions downsampleOf(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final GlideRequestOptions applyOptions(RequestOptions options) {
        return (GlideRequestOptions) super.a(options);
    }

    @SafeVarargs
    public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    @Override
    public RequestOptions c(boolean z) {
        return typedC(z);
    }

    public final GlideRequestOptions fallbackOf(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    public final GlideRequestOptions signatureOf(Key signature) {
        return (GlideRequestOptions) super.b(signature);
    }

    public final GlideRequestOptions diskCacheStrategySelect(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.b(diskCacheStrategy);
    }

    public final GlideRequestOptions decodeOf(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    /**
     * Cloneable copies return this subclass type, so casts after clone() stay valid.
     */
    @Override
    public Object clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions d() {
        return typedD();
    }

    public final GlideRequestOptions errorDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    public final GlideRequestOptions typedA(boolean z) {
        return (GlideRequestOptions) super.a(z);
    }

    @Override
    public RequestOptions e() {
        return dontTransform();
    }

    public final GlideRequestOptions typedB(boolean z) {
        return (GlideRequestOptions) super.b(z);
    }

    @Override
    public RequestOptions f() {
        return typedF();
    }

    public final GlideRequestOptions typedC(boolean z) {
        return (GlideRequestOptions) super.c(z);
    }

    @Override
    public RequestOptions g() {
        return typedG();
    }

    @Override
    public RequestOptions h() {
        return typedH();
    }

    @Override
    public RequestOptions i() {
        return typedI();
    }
}
