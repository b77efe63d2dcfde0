/*
 * Configures the app-wide Glide instance. applyOptions sets a 500 MB disk cache in internal
 * storage, an LRU memory cache sized to a quarter of the heap limit, and default request options.
 * registerComponents swaps Glide's URL loader for one backed by an OkHttp client that has its own
 * 100 MB HTTP cache. Manifest module parsing is turned off.
 */
package com.talvatec.live;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * 配置Glide，使用应用数据目录作为缓存路径
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {
    private static final String TAG = "MyGlideModule";
    
    // 设置磁盘缓存大小为500MB
    private static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;
    
    // 设置内存缓存大小为可用内存的1/4
    private static final int MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 4);
    
    /**
     * Both sizes are fixed when the class loads: 500 × 1024 × 1024 = 524,288,000 bytes fits in an
     * int, and a 256 MB heap limit would give a 64 MB memory cache.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置磁盘缓存为应用程序内部存储
        builder.setDiskCache(new InternalCacheDiskCacheFactory(
                context,  // 使用应用数据目录而非外部存储
                "glide_disk_cache",
                DISK_CACHE_SIZE
        ));
        
        // 设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE));
        
        // 设置磁盘缓存执行器
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor());
        
        // 设置默认请求选项
        builder.setDefaultRequestOptions(
            new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 默认磁盘缓存策略
                .skipMemoryCache(false) // 不跳过内存缓存
                .centerCrop() // 默认缩放类型
                .encodeQuality(80) // 图片压缩质量（0-100）
        );
        
        // 设置日志级别
        builder.setLogLevel(Log.DEBUG);
        
        Log.d(TAG, "Glide module initialized with disk cache size: " + DISK_CACHE_SIZE + " bytes");
        Log.d(TAG, "Glide module initialized with memory cache size: " + MEMORY_CACHE_SIZE + " bytes");
        Log.d(TAG, "Glide module initialized with custom disk cache executor");
    }
    
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 使用 OkHttp 加载网络图片
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // 设置连接超时
                .connectTimeout(10, TimeUnit.SECONDS)
                // 设置读取超时
                .readTimeout(30, TimeUnit.SECONDS)
                // 设置写入超时
                .writeTimeout(30, TimeUnit.SECONDS)
                // 设置 HTTP 缓存
                .cache(new Cache(context.getCacheDir(), 100 * 1024 * 1024)) // 100MB 缓存
                .build();
                
        // replace routes every GlideUrl load through this OkHttp client instead of Glide's default
        // loader. Connecting times out after 10 s, and reads or writes time out after 30 s. The
        // HTTP cache sits directly in the app cache directory, next to Glide's glide_disk_cache
        // folder.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off Glide's scan of the manifest for old-style modules, which an annotated module
        // does not need.
        return false;
    }
}
