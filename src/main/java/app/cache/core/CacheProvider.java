package app.cache.core;

/**
 * Marker interface.
 */
public interface CacheProvider {
}
