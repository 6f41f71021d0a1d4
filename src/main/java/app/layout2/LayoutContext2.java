package app.layout2;

import app.graph.BoolMap;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * What a tree layout run shares with the strategies: the graph, the subtree shapes, the default
 * strategy and the level spacing.
 */
public class LayoutContext2 {
  /** Node data provider key of the {@link NodeDescriptor} of a node. */
  public static final Object NODE_DESCRIPTOR_KEY = "app.layout2.LayoutContext2.NODE_DESCRIPTOR_KEY";

  private final OuterLayouter layouter;
  private final AbstractGraphLayouter graph;
  private final BoolMap shapes;

  LayoutContext2(OuterLayouter layouter, AbstractGraphLayouter graph, BoolMap shapes) {
    this.layouter = layouter;
    this.graph = graph;
    this.shapes = shapes;
  }

  public AbstractGraphLayouter getGraph() {
    return graph;
  }

  /** The shape of the node's subtree, once it is laid out. */
  public StyleLookup getShape(Node node) {
    return (StyleLookup) shapes.get(node);
  }

  public LayoutStrategy getDefaultStrategy() {
    return layouter.getDefaultStrategy();
  }

  /** The distance between a node and its children. */
  public double getSpacing() {
    return layouter.getSpacing();
  }
}
