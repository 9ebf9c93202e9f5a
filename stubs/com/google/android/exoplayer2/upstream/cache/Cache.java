// Stand-in for ExoPlayer 2's Cache: a media cache (the stand-in keeps nothing in it).
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
