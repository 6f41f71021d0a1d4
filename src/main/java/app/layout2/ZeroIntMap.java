/*
 * Int map view whose getInt returns 0 for every key. It can be built only within this class or
 * through the constructor that takes an AccessToken, and that constructor ignores the token.
 */
package app.layout2;

import app.util.MapAdapter;

final class ZeroIntMap extends MapAdapter {
  private ZeroIntMap() {}

  public int getInt (Object key) {
    return 0;
  }

  ZeroIntMap (AccessToken token) {
    this();
  }
}
