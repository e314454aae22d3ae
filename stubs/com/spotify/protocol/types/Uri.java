// Stand-in (stubs/): protocol data type for the Spotify app stand-in.
package com.spotify.protocol.types;

public class Uri {
    public final String id;

    public Uri(String id) { this.id = id; }
}
