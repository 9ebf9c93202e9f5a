package app.cache.core;

/**
 * Options held by the CacheConfig builder.
 */
public interface CacheOptions {
}
