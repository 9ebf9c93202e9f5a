// Stand-in for ExoPlayer 2's TransferListener: passed through to the data sources; the stand-in sources
// report no transfers, so it declares nothing.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
