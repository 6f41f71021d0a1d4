/*
 * Traversal callback that sets the reversedEdges hint to true for each visited edge whose source
 * has a larger layer number, read from layerId, than its target; it never writes false.
 */
package app.layout;

import app.algo.GraphTraversal;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.LayoutHint;
import app.graph.Node;

class LayerReversedEdgeFinder extends GraphTraversal
{

  private final Callback layerId;
  private final LayoutHint reversedEdges;

  LayerReversedEdgeFinder(Callback layerId, LayoutHint reversedEdges) {
    this.layerId = layerId;
    this.reversedEdges = reversedEdges;
  }

  // marks edges whose source lies in a higher layer than their target
  protected void visitEdge(Edge edge, Node node, boolean flag) {
    if( layerId.getInt( edge.source() ) > layerId.getInt( edge.target() ) ) {
      reversedEdges.setBool( edge, true );
    }
  }

}
