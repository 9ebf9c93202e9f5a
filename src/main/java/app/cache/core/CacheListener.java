package app.cache.core;

import app.cache.core.engine.CacheRequest;

/**
 * Listener for cache events on a request.
 */
public interface CacheListener {
    /**
     * Both callbacks receive the entry key and the request that owns it.
     */
    public void onStore(String key, CacheRequest request);
    public void onEvict(String key, CacheRequest request);
}
