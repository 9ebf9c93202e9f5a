package app.cache.core;

import android.graphics.Bitmap;

import app.cache.core.engine.CacheRequest;

/**
 * Interface to cache Bitmaps by key.
 */
public interface BitmapCache extends CacheRequest.Store<String, Bitmap> {
}
