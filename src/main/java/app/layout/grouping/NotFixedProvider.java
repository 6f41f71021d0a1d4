/*
 * Answers true only for items that the owner's base filter accepts and the isFixed map does not
 * mark; get boxes that same answer as a Boolean.
 */
package app.layout.grouping;

import app.graph.BoolMap;
import app.util.BoolMapAdapter;

class NotFixedProvider extends BoolMapAdapter {

  private final GroupPlacement owner;
  private final BoolMap base;
  private final BoolMap isFixed;

  NotFixedProvider( final GroupPlacement owner, final BoolMap isFixed ) {
    this.owner = owner;
    this.isFixed = isFixed;
    this.base = GroupPlacement.baseFilterOf(owner);
  }

  public Object get( final Object item ) {
    return getBool(item) ? Boolean.TRUE : Boolean.FALSE;
  }

  public boolean getBool(final Object item ) {
    return this.base.getBool(item) && !this.isFixed.getBool(item);
  }

}
