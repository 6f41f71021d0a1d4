package app.layout2;

import app.graph.BoolMap;
import app.graph.EdgeSink;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * The bus routing of the edge into a subtree: the bus lies a part of the level spacing before
 * the subtree's node.
 */
class SubtreeLayoutRun extends EdgeRouting {
  SubtreeLayoutRun(Node node, AbstractGraphLayouter graph) {
    super(node, graph);
  }

  /**
   * @param parts the bus lies spacing / parts before the node
   */
  void route(StyleLookup style, byte direction, int parts, double spacing, boolean skipMarked, BoolMap routedEdges, EdgeSink routed) {
    run(style, direction, style.getAnchorY() - style.getOriginY() + spacing / parts, null, skipMarked, routedEdges, routed);
  }
}
