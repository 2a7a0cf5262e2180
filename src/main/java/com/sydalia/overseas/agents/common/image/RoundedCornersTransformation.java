/*
 * A Glide BitmapTransformation that paints the source bitmap into an ARGB_8888 bitmap of the same
 * size, clipped to a rounded rectangle. The requested outWidth and outHeight are not used, so the
 * output always keeps the input's size. The disk cache key, equals and hashCode all come from ID
 * plus the scaled radius. This lets Glide reuse cached results for transformations that have the
 * same radius.
 */
package com.sydalia.overseas.agents.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sydalia.overseas.agents.util.ScreenAdapter;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Prefix of the disk cache key and of hashCode. It keeps this transformation's keys apart from
     * other transformations that might have the same radius.
     */
    private static final String ID = "com.sydalia.overseas.agents.common.image.RoundedCornersTransformation";

    // 圆角半径
    private float radius;

    public RoundedCornersTransformation(int radius) {
        // The stored radius is the scaled value, and getRadius returns that value. ImageLoadUtils
        // checks it against 0 before loading.
        this.radius = ScreenAdapter.scaleWidth(radius);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // A pooled bitmap of matching size and config is reused when one is available. Otherwise a
        // new one is created.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight()
                , Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader fills the rectangle with the source pixels. Pixels outside the rounded
        // corners are never drawn, so they stay transparent in the ARGB_8888 result.
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // Example: a 100 x 60 bitmap with radius 12 keeps its full size, and each corner becomes a
        // quarter circle 12 pixels across.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    /**
     * The radius is part of the cache key, so different radii keep separate cached results.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        // Example: a radius of 12.0 adds ID followed by "12.0" to the digest, encoded as UTF-8.
        md.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Radii are compared as exact floats, to match the value used in the cache key.
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // floatToIntBits gives equal radii equal hashes, which keeps hashCode consistent with
        // equals.
        return ID.hashCode() + Float.floatToIntBits(radius);
    }

}
