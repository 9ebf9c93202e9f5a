// Stand-in for ExoPlayer 2's FileDataSourceFactory: makes FileDataSources.
package com.google.android.exoplayer2.upstream;

public class FileDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
