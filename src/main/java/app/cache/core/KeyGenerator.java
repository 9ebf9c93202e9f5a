package app.cache.core;

import app.cache.core.engine.CacheRequest;

/**
 * Interface for callers who want to change the key generation logic.
 */
public interface KeyGenerator {
    /**
     * Generates a key for the request.
     */
    String toKey(CacheRequest request);

    /**
     * Generates a filename for the request.
     */
    String toFileName(CacheRequest request);
}
