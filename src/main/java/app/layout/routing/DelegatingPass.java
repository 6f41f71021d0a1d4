package app.layout.routing;

import app.layout.grid.CellSpec;

/**
 * Forwards every attached graph to a delegate layout state as well.
 */
class DelegatingPass extends LayerBase {

  private LayoutState delegate;

  private DelegatingPass(LayoutState delegate) {
    super(null);
    this.delegate = delegate;
  }

  public boolean isLeaf() {
    return false;
  }

  /**
   * The base attach runs first, then the delegate receives the same graph.
   */
  public void attach(CellSpec graph) {
    super.attach(graph);
    delegate.attach(graph);
  }

}
