/*
 * Callback interface with a start hook, a per-edge hook and an end hook, each receiving the
 * layouter and the edge information map.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.graph.Edge;

public interface EdgeEventHandler {
   void visitStart(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos);

   void visitEdge(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos, Edge edge);

   void visitEnd(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos);
}
