/*
 * Two fixed feature lists: an empty one, and an unmodifiable list of three versioned feature
 * identifiers. Neither list can be changed at runtime.
 */
package app.wamp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class Features {
  public static final List<String> noFeatures = Collections.emptyList();
  public static final List<String> supportedFeatures = Collections
      .unmodifiableList(Arrays.asList("com.spotify.features.v1", "com.spotify.features.v2",
          "com.spotify.features.v3"));
}
