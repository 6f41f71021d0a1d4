package app.layout.routing;

import app.graph.Node;
import app.graph.NodeCursor;
import java.util.HashMap;
import java.util.Map;

/**
 * Ranks the nodes of a layer for a sweep of the layers: by the mean position of their neighbours
 * in the layer the sweep comes from; a node without neighbours there takes its own position.
 */
class NodeRanker {
    private final EdgeInfoMap edgeInfos;
    private final Map ranks = new HashMap();

    NodeRanker(EdgeInfoMap edgeInfos) {
        this.edgeInfos = edgeInfos;
    }

    /** Ranks the nodes of the layer by their neighbours in the layer with index from. */
    void rank(LayoutState layer, int from) {
        ranks.clear();
        int position = 0;
        for (NodeCursor nc = layer.getNodes().nodes(); nc.ok(); nc.next(), position++) {
            double sum = 0;
            int count = 0;
            for (NodeCursor neighbors = nc.node().neighbors(); neighbors.ok(); neighbors.next()) {
                NodeData data = edgeInfos.getNodeData(neighbors.node());
                if (data.getLayer() == from) {
                    sum += data.getPosition();
                    count++;
                }
            }
            ranks.put(nc.node(), Double.valueOf(count == 0 ? position : sum / count));
        }
    }

    double getRank(Node node) {
        return ((Double) ranks.get(node)).doubleValue();
    }

    /** The ranking of the ranker: the ranks of the layer it ranked last, which it holds itself. */
    static NodeRanker rankingOf(NodeRanker ranker) {
        return ranker;
    }
}
