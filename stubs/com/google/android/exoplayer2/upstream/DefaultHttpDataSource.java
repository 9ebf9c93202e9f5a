// Stand-in for ExoPlayer 2's DefaultHttpDataSource: a source for http(s) URLs; the stand-in player reads no
// media, so it opens nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSource implements HttpDataSource {

    public DefaultHttpDataSource(String userAgent) {
    }
}
