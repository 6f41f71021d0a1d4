/*
 * Resolves an edge key through the layer's edge map. Any key that is not an Edge, including null,
 * yields null.
 */
package app.layout;

import app.graph.Edge;
import app.graph.EdgeSink;

class NodeLabelLookup extends GraphLayerLookup
{
  private final NodeGraphLayer layer;

  NodeLabelLookup(NodeGraphLayer layer, EdgeSink sink)
  {
    super(layer, sink);
    this.layer = layer;
  }

  Object lookupNode(Object label)
  {
    if(label instanceof Edge) {
      return NodeGraphLayer.getEdgeMap(layer).get(label);
    }
    
    return null;
  }
}
