package app.cache.core;

import androidx.annotation.Nullable;

/**
 * Generic callback for any queued request.
 */
public interface CacheCallback<T> {
    /**
     * Called when the request completes successfully.
     */
    void onResult(CacheEntry<T> entry);

    /**
     * Called when the request fails.
     */
    void onFailure(int error, String msg, @Nullable Throwable t);
}
