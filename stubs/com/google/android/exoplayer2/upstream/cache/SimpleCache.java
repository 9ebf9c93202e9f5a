// Stand-in for ExoPlayer 2's SimpleCache: a cache on a folder; the stand-in only creates the folder.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {

    public SimpleCache(File cacheDir, NoOpCacheEvictor evictor) {
        cacheDir.mkdirs();
    }
}
