// Stand-in (stubs/): protocol data type for the Spotify app stand-in.
package com.spotify.protocol.types;

public class Info {
    public final int protocolVersion, imageWidth, imageHeight, thumbnailWidth, thumbnailHeight;
    public final java.util.List supportedTypes;
    public final String name, version, model, packageName, packageVersion, osVersion;

    public Info(int protocolVersion, java.util.List supportedTypes, String name, String version, String model,
            String packageName, String packageVersion, String osVersion,
            int imageWidth, int imageHeight, int thumbnailWidth, int thumbnailHeight) {
        this.protocolVersion = protocolVersion; this.supportedTypes = supportedTypes; this.name = name;
        this.version = version; this.model = model; this.packageName = packageName;
        this.packageVersion = packageVersion; this.osVersion = osVersion; this.imageWidth = imageWidth;
        this.imageHeight = imageHeight; this.thumbnailWidth = thumbnailWidth; this.thumbnailHeight = thumbnailHeight;
    }
}
