package com.talvatec.live.cache;

/**
 * Chooses how fetchWithCache combines cached and network data.
 */
public enum CacheStrategy {
    CACHE_FIRST,    // 优先缓存
    NETWORK_FIRST,  // 优先网络
    CACHE_ONLY,     // 仅缓存
    NETWORK_ONLY,   // 仅网络
    REFRESH_CACHE   // 刷新缓存
}
