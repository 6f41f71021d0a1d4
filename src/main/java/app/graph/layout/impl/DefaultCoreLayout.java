package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;

/**
 * The default core of a ContainerLayout: the organic layout, starting from the current positions.
 */
class DefaultCoreLayout implements LayoutAlgorithm2 {
    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    public void doLayout(AbstractGraphLayouter graph) {
        LayoutTool tool = new LayoutTool();
        tool.setIncremental(true);
        tool.doLayout(graph);
    }
}
