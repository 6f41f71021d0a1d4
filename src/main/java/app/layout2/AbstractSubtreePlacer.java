package app.layout2;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;

/**
 * Base of the node placers: hands the subclass the shapes of a node and of its children's
 * subtrees, and the direction each child is to be connected from.
 */
public abstract class AbstractSubtreePlacer implements LayoutStrategy {
  private BoolMap nodeShapes;
  private BoolMap subtreeShapes;

  /** The direction a child's shape is connected to its parent from. */
  protected abstract byte getAlignment(Node child);

  /**
   * Places the children's subtree shapes and the node's own shape and returns the shape of the
   * node's whole subtree.
   */
  protected abstract StyleLookup centerOverChildren(Node node, byte direction);

  /** Writes the connection direction of every child of node. */
  public void applyLayout(Node node, NodeMap directions) {
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      directions.setInt(e.target(), getAlignment(e.target()));
    }
  }

  public StyleLookup layoutNode(BoolMap nodeShapes, BoolMap subtreeShapes, AbstractGraphLayouter graph, Node node, byte direction) {
    this.nodeShapes = nodeShapes;
    this.subtreeShapes = subtreeShapes;
    return centerOverChildren(node, direction);
  }

  /** No extra work before or after the layout. */
  public LayoutRun createRun(LayoutContext2 layoutContext, AbstractGraphLayouter graph, Node node) {
    return null;
  }

  protected StyleLookup getNodeShape(Node node) {
    return (StyleLookup) nodeShapes.get(node);
  }

  protected StyleLookup getSubtreeShape(Node node) {
    return (StyleLookup) subtreeShapes.get(node);
  }
}
