package app.layout.labeling;

import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutConfig;

/**
 * Places labels of a layout graph: gives each label one of the boxes its model offers.
 */
public interface LabelModel {
    /** Whether labels avoid covering nodes where they can. */
    void setRemoveNodeOverlaps(boolean remove);

    /** Whether labels avoid covering edges where they can. */
    void setRemoveEdgeOverlaps(boolean remove);

    void setConfig(LayoutConfig config);

    /**
     * Places the given node labels and edge labels of the graph; the graph's other labels stay as
     * they are and are avoided.
     */
    void place(AbstractGraphLayouter graph, NodeList nodeLabels, NodeList edgeLabels);
}
