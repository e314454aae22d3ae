// Stand-in (stubs/): protocol data type for the Spotify app stand-in.
package com.spotify.protocol.types;

public class Message {
    public final String message;

    public Message(String message) { this.message = message; }
}
