// Stand-in for ExoPlayer v1's player interface: the members the app's player control calls.
package com.google.android.exoplayer;

public interface ExoPlayer {
    /** What getDuration answers while the length is unknown; android.media.MediaPlayer answers the same -1. */
    long UNKNOWN_TIME = -1;

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);
}
