/*
 * Resolves objects to nodes and edges of the graph layer held by the engine's current graph, and
 * from there to their layout data. Lookups return null when the engine has no graph or the item is
 * not found.
 */
package app.graph.layout;

import app.graph.Edge;
import app.graph.Node;
import app.layout.NodeGraphLayer;
import app.table.ConstantTable;

public class GraphAdapter extends ItemEditor {
  private static final long seed =
      ConstantTable.wrap(-6826261385984884349L, -7421456755128478837L, null)
          .step(178541937511875L);

  public GraphAdapter(LayoutEngine engine) {
    this.engine = engine;
  }

  public NodeGraphLayer getLayer() {
    var layout = engine.getGraph();

    if(layout == null) return null;
    return (NodeGraphLayer) layout.getGraph();
  }

  public Node getNode(Object node) {
    // A null argument is rejected outright, while an unknown node or a missing layer yields null.
    if(node == null) throw new NullPointerException("Node must not be null");
    var layer = getLayer();
    if(layer == null) return null;
    return layer.findNode(node);
  }

  public Edge getEdge(Object edge) {
    if(edge == null) throw new NullPointerException("Edge must not be null");
    var layer = getLayer();
    if(layer == null) return null;
    return layer.findEdge(edge);
  }

  public NodeInfo getNodeInfo(Node node) {
    node = getNode(node);
    // A node with no owner, or a lookup that throws NullPointerException, yields null instead of
    // an error.
    if(node == null || node.getOwner() == null) return null;
    var layout = engine.getGraph();
    try {
      return layout.getNodeInfo(node);
    } catch(NullPointerException e) {
    }
    return null;
  }

  public Extent getEdgeExtent(Edge edge) {
    edge = getEdge(edge);
    if(edge == null || edge.getOwner() == null) return null;
    var layout = engine.getGraph();
    try {
      return layout.getEdgeInfo(edge);
    } catch(NullPointerException e) {
    }
    return null;
  }

  public LayoutEdge getEdgeOf(LayoutState edges, Object obj) {
    Edge edge;
    // An edge already owned by this layer is used as it is and skips the lookup. The node variant
    // below works the same way.
    if(obj instanceof Edge && ((Edge) obj).getOwner() == getLayer())
      edge = (Edge) obj;
    else edge = getEdge(obj);
    return edges.edgeValue(edge);
  }

  public LayoutNode getNodeOf(LayoutState nodes, Object obj) {
    Node node;
    if(obj instanceof Node && ((Node) obj).getOwner() == getLayer())
      node = (Node) obj;
    else node = getNode(obj);
    if(node == null) return null;
    return nodes.nodeValue(node);
  }
}
