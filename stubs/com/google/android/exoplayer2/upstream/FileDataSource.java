// Stand-in for ExoPlayer 2's FileDataSource: a source for local files; the stand-in player reads no media,
// so it opens nothing.
package com.google.android.exoplayer2.upstream;

public class FileDataSource implements DataSource {
}
