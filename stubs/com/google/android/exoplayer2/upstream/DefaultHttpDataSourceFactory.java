// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: makes DefaultHttpDataSources with a user agent.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent);
    }
}
