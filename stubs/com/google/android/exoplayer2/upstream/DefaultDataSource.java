// Stand-in for ExoPlayer 2's DefaultDataSource: opens file URIs (or plain paths) as files and any other URI
// with the base data source (HTTP).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public class DefaultDataSource implements DataSource {

    private final DataSource baseDataSource;
    private DataSource dataSource;

    public DefaultDataSource(DataSource baseDataSource) {
        this.baseDataSource = baseDataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        dataSource = scheme == null || "file".equals(scheme) ? new FileDataSource() : baseDataSource;
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return dataSource.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return dataSource == null ? null : dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        if (dataSource != null) {
            try {
                dataSource.close();
            } finally {
                dataSource = null;
            }
        }
    }
}
