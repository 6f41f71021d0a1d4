/*
 * Layer attached to a single cell spec at construction that reports itself as a leaf.
 */
package app.layout.routing;

import app.layout.grid.CellSpec;

class LeafFilter extends LayerBase {

  private LeafFilter(CellSpec g) {
    super(null);
    attach(g);
  }

  public boolean isLeaf() {
    return true;
  }

}
