/*
 * Implements ICacheManager in memory with an Android LruCache whose capacity is measured in bytes
 * estimated by calculateSize. Each value is wrapped in a CacheItem together with its expiry time;
 * get and contains consult isExpired, and get also drops expired entries. Bitmaps are recycled
 * only when LruCache evicts them.
 */
package com.talvatec.live.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCacheManager<T> implements ICacheManager<T> {
    private final LruCache<String, CacheItem<T>> memoryCache;

    public MemoryCacheManager(int maxMemoryMB) {
        // A value of 2048 MB or more overflows int here.
        int maxSize = maxMemoryMB * 1024 * 1024; // 转换为字节
        
        memoryCache = new LruCache<String, CacheItem<T>>(maxSize) {
            @Override
            protected int sizeOf(String key, CacheItem<T> value) {
                return calculateSize(value.getData());
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, 
                    CacheItem<T> oldValue, CacheItem<T> newValue) {
                // evicted is true for capacity trimming and for evictAll in clear, but false for
                // remove and for replacing a key through put, so those paths never recycle the
                // bitmap.
                if (evicted) {
                    onEntryRemoved(key, oldValue);
                }
            }
        };
    }

    /**
     * Strings count their bytes in the default charset, bitmaps their pixel byte count, byte
     * arrays their length, and any other type a flat 1024.
     */
    private int calculateSize(T data) {
        if (data == null) return 0;
        
        if (data instanceof String) {
            return ((String) data).getBytes().length;
        } else if (data instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) data;
            return bitmap.getByteCount();
        } else if (data instanceof byte[]) {
            return ((byte[]) data).length;
        }
        
        // 默认返回1KB
        return 1024;
    }

    @Override
    public void put(String key, T data, long expireTime) {
        if (key == null || data == null) return;
        
        CacheItem<T> item = new CacheItem<>(data, expireTime);
        memoryCache.put(key, item);
    }

    @Override
    public T get(String key) {
        if (key == null) return null;
        
        CacheItem<T> item = memoryCache.get(key);
        if (item == null || item.isExpired()) {
            if (item != null && item.isExpired()) {
                memoryCache.remove(key);
            }
            return null;
        }
        return item.getData();
    }

    @Override
    public boolean contains(String key) {
        // Leaves expired entries in place; LruCache.get throws NullPointerException for a null
        // key.
        CacheItem<T> item = memoryCache.get(key);
        return item != null && !item.isExpired();
    }

    @Override
    public void remove(String key) {
        memoryCache.remove(key);
    }

    @Override
    public void clear() {
        memoryCache.evictAll();
    }

    private void onEntryRemoved(String key, CacheItem<T> item) {
        if (item.getData() instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) item.getData();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns the sum of calculateSize values for the current entries, in bytes, not a count of
     * entries.
     */
    public int getCurrentSize() {
        return memoryCache.size();
    }

    public int getHitCount() {
        return memoryCache.hitCount();
    }
}
