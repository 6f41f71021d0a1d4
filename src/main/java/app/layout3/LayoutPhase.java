package app.layout3;

import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;

/**
 * The node placement phase of a layered layout: gives the nodes of the layers, in their order,
 * their coordinates.
 */
public interface LayoutPhase {
    /**
     * Places the nodes. layers holds the nodes of each layer in order; layerID maps each node to
     * the index of its layer.
     */
    void layout(AbstractGraphLayouter graph, NodeList2[] layers, BoolMap layerID);

    void setNodeMap(Callback nodeMap);

    void setMinimumNodeDistance(double distance);

    void setMinimumLayerDistance(double distance);

    void setMinimumDistance(double distance);

    void setMinimumEdgeDistance(double distance);
}
