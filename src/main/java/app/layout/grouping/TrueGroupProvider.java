/*
 * Filter that answers true for every item; GroupNodePlacer uses it when no FILTER_KEY provider
 * exists.
 */
package app.layout.grouping;

import app.util.BoolMapAdapter;

class TrueGroupProvider extends BoolMapAdapter {

  private final GroupNodePlacer placer;

  TrueGroupProvider( final GroupNodePlacer placer ) {
    this.placer = placer;
  }

  public Object get( final Object item ) {
    return Boolean.TRUE;
  }

  public boolean getBool(final Object item ) {
    return true;
  }

}
