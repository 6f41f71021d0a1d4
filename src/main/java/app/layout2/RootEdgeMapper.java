package app.layout2;

import app.geom.Point;
import app.graph.Node;
import app.util.MapAdapter;

class RootEdgeMapper extends MapAdapter {
  private final Node val$root;
  private final boolean val$addOutEdgeLine;
  private final OuterLayouter this$2;

  RootEdgeMapper (OuterLayouter this$2, Node root, boolean addOutEdgeLine) {
    this.this$2 = this$2;
    this.val$root = root;
    this.val$addOutEdgeLine = addOutEdgeLine;
  }

  /**
   * Builds the shape for node e on demand. When routing is enabled it routes every node except
   * root, and it can add a line below the shape.
   */
  public Object get (Object arg) {
    Node e = (Node) arg;
    StyleLookup layout = OuterLayouter.layoutContextOf(this$2).getShape(e);

    if (OuterLayouter.layoutContextOf(this$2).isRoutingEnabled() && e != val$root) {
      SubtreeLayoutRun run = new SubtreeLayoutRun(e, OuterLayouter.graphOf(this$2));
      run.route(layout, (byte) OuterLayouter.directionFor(this$2, OuterLayouter.orientationOf(this$2)), 2, OuterLayouter.layoutContextOf(this$2).getSpacing(), false, OuterLayouter.layoutContextOf(this$2).getPortSetting(), OuterLayouter.layoutContextOf(this$2).getRouteSetting());
    }

    if (val$addOutEdgeLine) {
      Point pt = OuterLayouter.graphOf(this$2).getSourcePoint(e.firstOutEdge());
      // The line drops from the x of the first out-edge's source point, running 1000 units below
      // the shape's bottom.
      layout.addLine(pt.getX(), layout.getBottom(), pt.getX(), layout.getBottom() + 1000);
    }

    return layout;
  }
}
