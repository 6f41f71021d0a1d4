package app.graph.layout;

import app.graph.Edge;
import app.graph.Node;

/**
 * The engine's state of the nodes and edges of a run, by element.
 */
public interface LayoutState {
   NodeInfo nodeInfo(Node node);

   LayoutNode nodeValue(Node node);

   LayoutEdge edgeValue(Edge edge);

   /** The node centers as they are now, by node: a copy. */
   java.util.Map<Node, app.geom.Point> getData();
}
