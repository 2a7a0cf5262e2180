/*
 * A Glide transformation that crops bitmaps to a centred circle of the requested size. Identical
 * cache keys, equality and hash codes let Glide treat any two instances as the same
 * transformation.
 */
package com.sydalia.overseas.agents.common.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops an avatar to a centred circle.
 */
public class ImageTransformation extends BitmapTransformation {

    /**
     * Constant bytes, so every cached result of this crop shares the same key part.
     */
    private static final byte[] ID = "com.sydalia.overseas.agents.common.image.ImageTransformation".getBytes();

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    /**
     * Any two instances are equal and share one hash code, which matches the constant cache key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        return ImageTransformation.class.hashCode();
    }
}
