package app.cache.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import app.cache.core.engine.CacheEngine;
import app.cache.core.engine.CacheRequest;
import app.cache.core.engine.util.KeyUtil;

/**
 * Public static facade to initialize and interact with the cache system.
 */
public class CacheManager {
    private static volatile boolean initialized = false; //  Tracks if CacheManager has been initialized


    /**
     * Initializes the cache manager with a provided configuration.
     * If config is null, uses default configuration.
     *
     * @param context App context
     * @param config  Optional configuration
     */
    public static void init(Context context, CacheConfig config) {
        // A null config is replaced by a default Builder build rather than passed on.
        CacheEngine.init(context, config == null ? new CacheConfig.Builder().build() : config);
        // The flag is all that get checks, so it is set only once the engine is initialized.
        initialized = true;
    }


    /**
     * Retrieves a cached file as an InputStream, first from the byte cache, then from disk.
     * Returns null if the cache is not initialized or no key can be formed.
     */
    @Nullable
    public static InputStream get(String urlOrGlideModel, String diskKey) {
        // Returns null before init instead of throwing.
        if (!initialized) return null;

        // A non-empty diskKey wins, and the URL is used only when diskKey is null or empty.
        String fileName = diskKey;
        if (TextUtils.isEmpty(fileName)) {
            if (TextUtils.isEmpty(urlOrGlideModel)) return null;
            fileName = KeyUtil.fromUrl(urlOrGlideModel);
        }

        // The byte cache is checked first, and a hit is served from memory without opening the
        // disk cache.
        byte[] bytes = CacheEngine.getInstance().getByteCache().get(fileName);
        if (bytes != null) return new ByteArrayInputStream(bytes);
        // The disk cache must also implement StreamSource, or this cast throws ClassCastException.
        return ((CacheRequest.Disk.StreamSource) CacheEngine.getInstance().getDiskCache()).open(fileName);
    }
}
