// Stand-in (stubs/): protocol data type for the Spotify app stand-in.
package com.spotify.protocol.types;

public class Track {
    public final String uri, name;

    public Track(String uri, String name) { this.uri = uri; this.name = name; }
}
