// Stand-in (stubs/): protocol data type for the Spotify app stand-in.
package com.spotify.protocol.types;

public class Roles {
    public final Empty caller, callee, subscriber, publisher;

    public Roles(Empty caller, Empty callee, Empty subscriber, Empty publisher) {
        this.caller = caller; this.callee = callee; this.subscriber = subscriber; this.publisher = publisher;
    }
}
