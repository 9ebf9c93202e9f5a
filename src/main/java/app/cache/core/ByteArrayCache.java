package app.cache.core;

import app.cache.core.engine.CacheRequest;

/**
 * This is cache for byte arrays
 */
public interface ByteArrayCache extends CacheRequest.Store<String, byte[]> {
}
