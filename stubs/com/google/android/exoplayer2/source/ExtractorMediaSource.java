// Stand-in for ExoPlayer 2's ExtractorMediaSource: a media file at a Uri, read through data sources
// of the given factory. Preparing it creates a data source from the factory; no media is read.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource() {
        dataSourceFactory.createDataSource();
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory);
        }
    }
}
