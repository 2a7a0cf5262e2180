/*
 * Sets up Glide for the app. applyOptions gives the memory cache and the bitmap pool 5 MB each and
 * sets default request options. registerComponents sends every GlideUrl fetch through the OkHttp
 * client from OkHttpManager.getDefaultClient(). Manifest parsing is switched off, so Glide applies
 * only this annotated module's settings and not modules declared in the AndroidManifest.
 */
package com.sydalia.overseas.agents.common.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.allalor.dal.request.core.OkHttpManager;

import java.io.InputStream;

/**
 * 替换Glide网络库为okhttpManager，配置内存缓存
 */
@GlideModule
public class GlideModuleConfig extends AppGlideModule {

    /***
     * 配置内存缓存
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 5 is 5,242,880 bytes. It is worked out as a long and then cast, and it
        // fits in an int. The same figure sizes both the cache and the pool, so together they can
        // hold about 10 MB.
        int heapSizeBytes = (int) (1024 * 1024 * 5L);
        builder.setMemoryCache(new LruResourceCache(heapSizeBytes));
        builder.setBitmapPool(new LruBitmapPool(heapSizeBytes));
        // 配置Glide的默认选项。使用RGB_565，不使用透明度，可以减少内存占用。
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false));
    }

    /** * 替换掉原来的HttpUrlConnection为okhttp网络库 */
    @SuppressWarnings("all")
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Replacing the GlideUrl to InputStream loader means every network image download goes
        // through the shared OkHttp client and uses that client's configuration.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpManager.getDefaultClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for legacy GlideModule entries at
        // startup.
        return false;
    }
}
