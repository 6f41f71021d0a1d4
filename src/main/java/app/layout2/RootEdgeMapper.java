/*
 * Map view from a node to its StyleLookup shape in the outer layouter's context. Looking a node up
 * can route it as a subtree and can append a vertical line to its shape before the shape is
 * returned.
 */
package app.layout2;

import app.geom.Point;
import app.graph.Node;
import app.util.MapAdapter;

class RootEdgeMapper extends MapAdapter {
  private final Node root;
  private final boolean addOutEdgeLine;
  private final OuterLayouter layouter;

  RootEdgeMapper (OuterLayouter layouter, Node root, boolean addOutEdgeLine) {
    this.layouter = layouter;
    this.root = root;
    this.addOutEdgeLine = addOutEdgeLine;
  }

  /**
   * Each get repeats the routing and line steps, so a lookup has side effects every time it is
   * made.
   */
  public Object get (Object arg) {
    Node e = (Node) arg;
    StyleLookup layout = OuterLayouter.layoutContextOf(layouter).getShape(e);

    // The root is never routed, and other nodes are routed only while the context has routing
    // enabled.
    if (OuterLayouter.layoutContextOf(layouter).isRoutingEnabled() && e != root) {
      SubtreeLayoutRun run = new SubtreeLayoutRun(e, OuterLayouter.graphOf(layouter));
      run.route(layout, (byte) OuterLayouter.directionFor(layouter, OuterLayouter.orientationOf(layouter)), 2, OuterLayouter.layoutContextOf(layouter).getSpacing(), false, OuterLayouter.layoutContextOf(layouter).getRoutedEdges(), OuterLayouter.layoutContextOf(layouter).getRoutedSink());
    }

    if (addOutEdgeLine) {
      // Example: a first out-edge source point with x 40 and a shape bottom of 120 add a line from
      // (40,120) to (40,1120).
      Point pt = OuterLayouter.graphOf(layouter).getSourcePoint(e.firstOutEdge());
      layout.addLine(pt.getX(), layout.getBottom(), pt.getX(), layout.getBottom() + 1000);
    }

    return layout;
  }
}
