// Stands in for OkGo's com.lzy.okgo.cache.CacheMode (OkGo is not on Maven Central).
package com.lzy.okgo.cache;

/**
 * OkGo also defines DEFAULT, NO_CACHE, REQUEST_FAILED_READ_CACHE and FIRST_CACHE_THEN_REQUEST.
 */
public enum CacheMode {
    /**
     * A cached reply younger than cacheTime answers (onCacheSuccess); otherwise the network
     * answers (onSuccess) and its reply is cached.
     */
    IF_NONE_CACHE_REQUEST
}
