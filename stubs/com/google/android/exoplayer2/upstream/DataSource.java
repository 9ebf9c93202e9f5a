// Stand-in for ExoPlayer 2's DataSource: a source of bytes; the stand-in player reads no media, so it declares
// only the factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }
}
