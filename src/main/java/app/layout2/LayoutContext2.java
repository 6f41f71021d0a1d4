package app.layout2;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeSink;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * What a tree layout run shares with the strategies: the node and subtree shapes, the default
 * strategy and the level spacing.
 */
public class LayoutContext2 {
  /** Node data provider key of the {@link NodeDescriptor} of a node. */
  public static final Object NODE_DESCRIPTOR_KEY = "app.layout2.LayoutContext2.NODE_DESCRIPTOR_KEY";

  private final OuterLayouter layouter;
  private final BoolMap shapes;
  private final BoolMap nodeShapes;
  /** The edges routed so far. */
  EdgeSink routed;

  LayoutContext2(OuterLayouter layouter, BoolMap shapes, BoolMap nodeShapes) {
    this.nodeShapes = nodeShapes;
    this.layouter = layouter;
    this.shapes = shapes;
  }

  /** The shape of the node's subtree, once it is laid out. */
  public StyleLookup getShape(Node node) {
    return (StyleLookup) shapes.get(node);
  }

  /** The shape of the node alone. */
  public StyleLookup lookupVertex(Node node) {
    return (StyleLookup) nodeShapes.get(node);
  }

  /** The top left of the node in the layout, null before its shape exists. */
  public Point getPosition(Node node) {
    StyleLookup shape = lookupVertex(node);
    return shape == null ? null : new Point(shape.getOriginX(), shape.getOriginY());
  }

  public LayoutStrategy getDefaultStrategy() {
    return layouter.getDefaultStrategy();
  }

  /** Whether the edges are routed on buses between the levels. */
  public boolean isRoutingEnabled() {
    return layouter.isRoutingEnabled();
  }

  /** The edges routed so far, which a router may leave as they are. */
  public BoolMap getRoutedEdges() {
    return routed;
  }

  /** Where a router marks the edges it routes. */
  public EdgeSink getRoutedSink() {
    return routed;
  }

  /** The edge to the node's first child. */
  static Edge firstChildEdge(Node node, AbstractGraphLayouter graph) {
    return node.firstOutEdge();
  }

  /** The distance between a node and its children. */
  public double getSpacing() {
    return layouter.getSpacing();
  }
}
