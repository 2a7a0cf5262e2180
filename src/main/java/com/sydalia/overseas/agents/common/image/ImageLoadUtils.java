/*
 * Static helpers that load an image into an ImageView through GlideProvider's typed builders. Each
 * helper picks its own transformation and caching. loadWithPlaceholder cross-fades an
 * untransformed image. loadCenterCrop applies ImageTransformation and caches the transformed
 * result on disk. The two rounded variants apply a RoundedCornersTransformation and skip the load
 * entirely unless its radius is positive.
 */
package com.sydalia.overseas.agents.common.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.sydalia.overseas.agents.util.ResUtil;

/**
 * 图片加载工具
 */
public class ImageLoadUtils {


    public static void load(Context context, String url, ImageView imageView) {
        // A placeholder id of 0 means no fallback or error drawable is set, because the branch
        // below requires an id greater than 0.
        loadWithPlaceholder(context, url, imageView, 0);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResourceId) {
        // With a null view or url the method returns without touching the view, so whatever image
        // it held stays.
        if (imageView == null || url == null) {
            return;
        }
        // No bitmap transformation is added below, so CENTER_CROP on the view is what crops the
        // image.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            GlideRequestBuilder<Drawable> builder = GlideProvider.with(context)
                    .asDrawable()
                    .loadString(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .clearTransform();
            // The same resource is used as the fallback for a null model and as the error image
            // for a failed load.
            if (placeholderResourceId > 0) {
                builder
                        .fallbackDrawable(ResUtil.getDrawable(placeholderResourceId))
                        .errorDrawable(ResUtil.getDrawable(placeholderResourceId));
            }
            builder.into(imageView);
        } catch (Exception e) {

        }
    }


    public static void loadRoundedDrawable(Drawable drawable, ImageView imageView, int placeholderResourceId, RoundedCornersTransformation roundedCornersTransformation) {
        // A missing transformation, or a radius of 0 or less, ends the method without starting any
        // load.
        if (roundedCornersTransformation == null
                || roundedCornersTransformation.getRadius() <= 0)
            return;
        Context context = imageView.getContext();
        if (isContextNull(context))
            return;
        // The builder is taken from the view, so Glide ties the request to the lifecycle of
        // whatever holds that view.
        GlideProvider.with(imageView).loadDrawable(drawable)
                .placeholder(placeholderResourceId)//正在加载时显示的图片
                .transforms(roundedCornersTransformation)
                .into(imageView);
    }

    public static void loadCenterCrop(String url, ImageView imageView, int placeholderResourceId) {
        if (imageView.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Context context = imageView.getContext();
        if (isContextNull(context))
            return;
        // DiskCacheStrategy.RESOURCE stores the decoded and transformed result on disk, so a
        // reload can skip running ImageTransformation again.
        GlideProvider.with(context).loadString(url)
                .transform(new ImageTransformation())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholderResourceId)//正在加载时显示的图片
                .into(imageView);
    }

    public static void loadRoundedString(String url, ImageView imageView, int placeholderResourceId, RoundedCornersTransformation roundedCornersTransformation) {
        if (roundedCornersTransformation == null
                || roundedCornersTransformation.getRadius() <= 0)
            return;
        Context context = imageView.getContext();
        if (isContextNull(context))
            return;
        // Here the builder is taken from the view's Context rather than from the view, unlike
        // loadRoundedDrawable.
        GlideProvider.with(imageView.getContext()).loadString(url)
                .placeholder(placeholderResourceId)//正在加载时显示的图片
                .transforms(roundedCornersTransformation)
                .into(imageView);
    }


    private static boolean isContextNull(Context context) {
        if (context == null)
            return true;
        else return false;

    }


}
