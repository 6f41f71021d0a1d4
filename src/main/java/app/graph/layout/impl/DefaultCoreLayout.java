package app.graph.layout.impl;

import app.graph.BoolMap;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.layout.grouping.GroupingKeys;

/**
 * The default core of a ContainerLayout: the organic layout of one level of the group hierarchy,
 * starting from the current positions.
 */
class DefaultCoreLayout implements LayoutAlgorithm2 {
    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    public void doLayout(AbstractGraphLayouter graph) {
        LayoutTool tool = new LayoutTool();
        tool.setIncremental(true);
        // The container lays out one level of the hierarchy at a time, so the core sees no groups.
        BoolMap groups = graph.getDataProvider(GroupingKeys.GROUP_KEY);
        graph.removeDataProvider(GroupingKeys.GROUP_KEY);
        tool.doLayout(graph);
        if (groups != null) {
            graph.addDataProvider(GroupingKeys.GROUP_KEY, groups);
        }
    }
}
