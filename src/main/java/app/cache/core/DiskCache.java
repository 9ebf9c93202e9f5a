package app.cache.core;

import app.cache.core.engine.CacheRequest;

/**
 * General purpose disk cache for storing byte arrays.
 */
public interface DiskCache extends CacheRequest.Store<String, byte[]> {
}
