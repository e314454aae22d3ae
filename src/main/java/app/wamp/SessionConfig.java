/*
 * Immutable holder of hello parameters. The session constructor puts the app and package names,
 * their versions and the supported types into Info, and the features, token and metadata into
 * HelloDetails. The array, map and list are stored as given, not copied.
 */
package app.wamp;

import java.util.List;
import java.util.Map;

public final class SessionConfig {

  public final String appName;
  public final String appVersion;
  public final String packageName;
  public final String packageVersion;
  public final String[] features;
  public final String token;
  public final Map metadata;
  public final List supportedTypes;

  public SessionConfig(String appName, String appVersion, String packageName, String packageVersion,
      String[] features, String token, Map metadata, List supportedTypes) {
    this.appName = appName;
    this.appVersion = appVersion;
    this.packageName = packageName;
    this.packageVersion = packageVersion;
    this.features = features;
    this.token = token;
    this.metadata = metadata;
    this.supportedTypes = supportedTypes;
  }
}
