package app.layout.labeling;

import app.graph.NodeList;
import app.label.layout.LabelGeometry;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutConfig;

/**
 * The label model of the library: places the labels with the generic labeller, which takes for
 * each label a candidate of its model that overlaps no other label, weighed by the configuration.
 */
public class DefaultLabelModel implements LabelModel {
    private boolean removeNodeOverlaps;
    private boolean removeEdgeOverlaps;
    private LayoutConfig config = new LayoutConfig();

    public void setRemoveNodeOverlaps(boolean remove) {
        this.removeNodeOverlaps = remove;
    }

    public void setRemoveEdgeOverlaps(boolean remove) {
        this.removeEdgeOverlaps = remove;
    }

    public void setConfig(LayoutConfig config) {
        this.config = config;
    }

    public void place(AbstractGraphLayouter graph, NodeList nodeLabels, NodeList edgeLabels) {
        new LabelGeometry(graph, config.getWeights(), removeNodeOverlaps, removeEdgeOverlaps).place(nodeLabels,
                edgeLabels);
    }
}
