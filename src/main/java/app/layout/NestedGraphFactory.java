/*
 * Acts as a LayerFactory whose copy callbacks give each node or edge to the NodeGraphLayer passed
 * in, ignoring the graph and end-node arguments. New graphs are NodeGraphLayer objects wrapping a
 * fresh CachingLayoutGraph. The change and copy notifications do nothing.
 */
package app.layout;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.util.LayerFactory;

import java.util.Map;

class NestedGraphFactory implements LayerFactory
{

    private final NodeGraphLayer layer;

    NestedGraphFactory( NodeGraphLayer layer )
    {
        this.layer = layer;
    }

    public Node nodeOf( Graph graph, Node newNode )
    {
        return layer.copyNode( newNode );
    }

    public Edge edgePathOf( Graph graph, Node newSrc, Node newTgt, Edge newEdge )
    {
        return layer.copyEdgePath( newEdge );
    }

    public Graph createGraph()
    {
        return new NodeGraphLayer( new CachingLayoutGraph() );
    }

    public void onGraphChanged( Graph newGraph, Graph oldGraph )
    {
    }

    public void onGraphCopied( Graph newGraph, Graph oldGraph, Map nodeMap, Map edgeMap )
    {
    }
}
