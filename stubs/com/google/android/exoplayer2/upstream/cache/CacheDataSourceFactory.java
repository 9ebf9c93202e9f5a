// Stand-in for ExoPlayer 2's CacheDataSourceFactory: the stand-in cache keeps nothing, so its sources are
// upstream's own.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory upstreamFactory;

    /**
     * cacheWriteDataSinkFactory and eventListener (the cache writer and the cache event listener) are
     * unused by the stand-in; the app passes null.
     */
    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory,
            DataSource.Factory cacheReadDataSourceFactory, Object cacheWriteDataSinkFactory, int flags,
            Object eventListener) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return upstreamFactory.createDataSource();
    }
}
