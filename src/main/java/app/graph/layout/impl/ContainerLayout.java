/*
 * Runs an optional inner layout stage and then a NodeIndex. The NodeIndex holds both the core
 * layout and the bounds provider, and the constraint and core-layout accessors read and write
 * these through it. The no-argument constructor installs a DefaultCoreLayout.
 */
package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.layout.grouping.BoundsProvider;
import app.layout.grouping.NodeIndex;

/**
 * Layout stage that runs its inner layouter, if any, and then lays out the
 * graph with a {@link NodeIndex} that uses the configured core layout.
 */
public class ContainerLayout extends AbstractLayoutStage {
    private NodeIndex nodeIndex = new NodeIndex();

    public ContainerLayout() {
        this(new DefaultCoreLayout());
    }

    public ContainerLayout(LayoutAlgorithm2 coreLayout) {
        setCoreLayout(coreLayout);
    }

    /**
     * False for a null graph, for an inner layout that rejects the graph, or when no core layout
     * is set; a missing inner layout is allowed.
     */
    public boolean canLayout(AbstractGraphLayouter layouter) {
        if (layouter == null) {
            return false;
        }
        if (getLayouter() != null && !getLayouter().canLayout(layouter)) {
            return false;
        }
        return getCoreLayout() != null;
    }

    /**
     * The inner layout, if set, runs first, and the NodeIndex then lays out the same graph.
     */
    public void doLayout(AbstractGraphLayouter layouter) {
        LayoutAlgorithm2 innerLayout = getLayouter();
        if (innerLayout != null) {
            innerLayout.doLayout(layouter);
        }
        nodeIndex.doLayout(layouter);
    }

    public BoundsProvider getConstraints() {
        return nodeIndex.getBoundsProvider();
    }

    public void setConstraints(BoundsProvider provider) {
        nodeIndex.setBoundsProvider(provider);
    }

    public LayoutAlgorithm2 getCoreLayout() {
        return nodeIndex.getCoreLayout();
    }

    public void setCoreLayout(LayoutAlgorithm2 coreLayout) {
        nodeIndex.setCoreLayout(coreLayout);
    }
}
