/*
 * Layout algorithm that accepts every graph and changes nothing; its constructor is private.
 */
package app.layout.grouping;

import app.layout.LayoutAlgorithm2;
import app.layout.AbstractGraphLayouter;

class NullLayouter implements LayoutAlgorithm2 {

  private NullLayouter() {
  }

  public boolean canLayout( final AbstractGraphLayouter alg ) {
    return true;
  }

  public void doLayout( final AbstractGraphLayouter alg ) {
  }

}
