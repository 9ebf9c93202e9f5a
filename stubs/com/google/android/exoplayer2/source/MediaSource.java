// Stand-in for ExoPlayer 2's MediaSource: what the stand-in player prepares.
package com.google.android.exoplayer2.source;

public interface MediaSource {

    /** Called by the player's prepare. */
    void prepareSource();
}
