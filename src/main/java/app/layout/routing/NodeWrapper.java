/*
 * Routing node of kind 0 that carries a style, layout spacing data and an edge list created on
 * first use. Per-side bend bounds are built from a node box on first request and then cached.
 */
package app.layout.routing;

import app.geom.Bounds;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.NodeList;
import app.layout.NodeBox;
import app.layout.Spacing;

/**
 * A node of the internal graph representation used by the edge routing stages.
 * It keeps its style, its layout data and a list of the edges at this node.
 */
class NodeWrapper extends NodeBase implements GraphBuilder {

  final StyleKey defaultStyle;
  final Spacing node;
  NodeList edgeList;
  Bounds[] bendPoints;

  NodeWrapper(LayoutSettings graphAttributes, AnchorPoint anchor,
      StyleKey defaultStyle, Spacing node) {
    super(graphAttributes, anchor);
    // A null style becomes StyleKey.DEFAULT, so getStyle never returns null.
    this.defaultStyle = defaultStyle == null ? StyleKey.DEFAULT : defaultStyle;
    this.node = node;
  }

  public StyleKey getStyle() {
    return defaultStyle;
  }

  public byte getKind() {
    return 0;
  }

  public ClusterId getFirstEdge() {
    return edgeList != null ? edgeList.firstCell() : null;
  }

  public ClusterId edgesOf(Edge forNode) {
    if (edgeList == null) {
      edgeList = new NodeList();
    }
    return edgeList.addCell(forNode);
  }

  public void setEdges(ClusterId edges) {
    // Requires an earlier edgesOf call; unlike EdgeNode, the list is kept even when it becomes
    // empty.
    edgeList.removeCell(edges);
  }

  public int getEdgeCount() {
    return edgeCount();
  }

  public ClusterId getEdgeCursor() {
    return getFirstEdge();
  }

  public int edgeCount() {
    return edgeList != null ? edgeList.size() : 0;
  }

  /**
   * Valid indices are 0 to 3, and any other index throws. The box is read only the first time an
   * index is requested. Indices 0 and 2 span the width and indices 1 and 3 span the height.
   * Example: for a 30 by 20 box, index 1 gives Bounds(0, 20, 30).
   */
  public Bounds getBendPoint(int index,
      NodeBox boxToWorkOn) {
    if (bendPoints == null) {
      bendPoints = new Bounds[4];
    }
    if (bendPoints[index] == null) {
      switch (index) {
      case 0:
        bendPoints[index] = new Bounds(0, boxToWorkOn.getWidth(), 0);
        break;
      case 1:
        bendPoints[index] = new Bounds(0, boxToWorkOn.getHeight(), boxToWorkOn.getWidth());
        break;
      case 2:
        bendPoints[index] = new Bounds(0, boxToWorkOn.getWidth(), boxToWorkOn.getHeight());
        break;
      case 3:
        bendPoints[index] = new Bounds(0, boxToWorkOn.getHeight(), 0);
        break;
      }
    }
    return bendPoints[index];
  }

  /**
   * Unlike getBendPoint, this never creates bounds and returns null until they exist.
   */
  public Bounds peekBendPoint(int index) {
    if (bendPoints == null) {
      return null;
    }
    return bendPoints[index];
  }

  public Spacing getLayoutData() {
    return node;
  }

}
