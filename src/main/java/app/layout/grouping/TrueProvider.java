/*
 * Filter that answers true for every item, whether asked for a Boolean or a primitive boolean.
 */
package app.layout.grouping;

import app.util.BoolMapAdapter;

class TrueProvider extends BoolMapAdapter {

  private final GroupPlacement owner;

  TrueProvider( final GroupPlacement owner ) {
    this.owner = owner;
  }

  public Object get( final Object item ) {
    return Boolean.TRUE;
  }

  public boolean getBool(final Object item ) {
    return true;
  }

}
