// Stand-in for ExoPlayer 2's DefaultHttpDataSource: reads an http(s) URL with HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements HttpDataSource {

    private final String userAgent;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private Uri uri;

    public DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            throw new IOException("HTTP " + code + " for " + dataSpec.uri);
        }
        inputStream = connection.getInputStream();
        return connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return inputStream.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            uri = null;
        }
    }
}
