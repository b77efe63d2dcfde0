package com.talvatec.live.cache;

/**
 * Holds a value with the moment it was created and a relative lifetime in milliseconds.
 */
public class CacheItem<T> {
    private T data;
    private long timestamp;
    private long expireTime;

    public CacheItem(T data, long expireTime) {
        this.data = data;
        this.timestamp = System.currentTimeMillis();
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        if (expireTime <= 0) return false; // 永不过期
        // e.g. expireTime 86,400,000 expires one day after construction; zero or negative never
        // expires.
        return System.currentTimeMillis() > (timestamp + expireTime);
    }

    public T getData() { return data; }
    public long getTimestamp() { return timestamp; }
    public long getExpireTime() { return expireTime; }
}
