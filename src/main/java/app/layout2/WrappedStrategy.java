package app.layout2;

import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;

import java.awt.geom.Rectangle2D;

/**
 * A strategy of a tree with folded clusters: the inner strategy lays the node out, then a node
 * hanging from a folded cluster has its connector put at the start, centre or end of its subtree.
 */
class WrappedStrategy implements LayoutStrategy {
  private final GraphLayout layout;
  private final LayoutStrategy inner;
  private final Orientation orientation;

  WrappedStrategy(GraphLayout layout, LayoutStrategy inner, Orientation orientation) {
    this.layout = layout;
    this.inner = inner;
    this.orientation = orientation;
  }

  public void applyLayout(Node node, NodeMap layouts) {
    inner.applyLayout(node, layouts);
  }

  public StyleLookup layoutNode(BoolMap paths, BoolMap routes, AbstractGraphLayouter graph, Node n, byte direction) {
    StyleLookup shape = inner.layoutNode(paths, routes, graph, n, direction);
    if (layout.hasSpan(n) && orientation != Orientation.DEFAULT) {
      Rectangle2D b = shape.getBounds();
      shape.connectorX = orientation == Orientation.START ? b.getMinX() : orientation == Orientation.END ? b.getMaxX() : b.getCenterX();
    }
    return shape;
  }

  public LayoutRun createRun(LayoutContext2 layoutContext, AbstractGraphLayouter graph, Node node) {
    return inner.createRun(layoutContext, graph, node);
  }
}
