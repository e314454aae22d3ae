// Stand-in (stubs/): protocol data type for the Spotify app stand-in.
package com.spotify.protocol.types;

public class HelloDetails {
    public final Roles roles;
    public final Info info;
    public final String[] features;
    public final String token;
    public final java.util.Map metadata;

    public HelloDetails(Roles roles, Info info, String[] features, String token, java.util.Map metadata) {
        this.roles = roles; this.info = info; this.features = features; this.token = token; this.metadata = metadata;
    }
}
