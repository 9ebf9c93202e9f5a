// Stand-in for ExoPlayer 2's CacheDataSource: only its flag constant is used.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {

    /** Read from upstream when reading the cache fails. */
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    private CacheDataSource() {
    }
}
