// Stand-in for ExoPlayer 2's DefaultDataSource: over the base data source (HTTP); the stand-in player reads
// no media, so it opens nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultDataSource implements DataSource {

    public DefaultDataSource(DataSource baseDataSource) {
    }
}
