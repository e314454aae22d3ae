// Stand-in (stubs/): protocol data type for the Spotify app stand-in.
package com.spotify.protocol.types;

public class PlayerState {
    public final Track track;
    public final boolean isPaused;

    public PlayerState(Track track, boolean isPaused) { this.track = track; this.isPaused = isPaused; }
}
