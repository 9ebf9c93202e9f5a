// Stand-in for ExoPlayer 2's DataSource: a source of bytes opened from a URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the source at dataSpec's uri; returns its length in bytes, or -1 if unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes into buffer at offset; returns the count read, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** The opened URI, or null when not open. */
    Uri getUri();

    void close() throws IOException;
}
