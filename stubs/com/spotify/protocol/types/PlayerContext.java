// Stand-in (stubs/): protocol data type for the Spotify app stand-in.
package com.spotify.protocol.types;

public class PlayerContext {
    public final String uri, title, type;

    public PlayerContext(String uri, String title, String type) { this.uri = uri; this.title = title; this.type = type; }
}
