package app.layout.routing;

import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;

/**
 * Joins layers of clusters of different depth aligned as the mode says: 18 at their first
 * layers, 34 at their last layers, 66 at their middles.
 */
class NodeBufferImpl implements NodeBuffer {
    private final int mode;

    NodeBufferImpl(int mode) {
        this.mode = mode;
    }

    public void mergeLayers(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos, NodeTable sub, NodeTable merged) {
        int size = Math.max(sub.size(), merged.size());
        int grow = size - merged.size();
        int before = mode == 34 ? grow : mode == 66 ? grow / 2 : 0;
        for (int i = 0; i < grow; i++) {
            byte kind = sub.getNode(i < before ? i : sub.size() - grow + i).getKind();
            merged.findNode(kind, i < before ? i : merged.size());
        }
        int first = mode == 34 ? size - sub.size() : mode == 66 ? (size - sub.size()) / 2 : 0;
        for (int i = 0; i < sub.size(); i++) {
            for (NodeCursor nc = sub.getNode(i).getNodes().nodes(); nc.ok(); nc.next()) {
                merged.getNode(first + i).addNode(nc.node());
            }
        }
    }
}
