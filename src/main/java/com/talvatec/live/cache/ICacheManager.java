/*
 * Generic key-to-value cache contract whose put takes a per-entry expiry time.
 */
package com.talvatec.live.cache;

public interface ICacheManager<T> {
    void put(String key, T data, long expireTime);
    T get(String key);
    boolean contains(String key);
    void remove(String key);
    void clear();
}
