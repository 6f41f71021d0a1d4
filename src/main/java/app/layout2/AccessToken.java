package app.layout2;

/**
 * Marks the package-level constructors that stand in for private ones.
 */
final class AccessToken {
  private AccessToken() {
  }
}
