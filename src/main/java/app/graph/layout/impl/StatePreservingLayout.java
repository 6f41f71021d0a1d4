/*
 * Wraps an inner layout. While spacing is active, every node with spacing other than NONE takes
 * its adjusted layout, and the spacing data provider is hidden from the inner layout. Afterwards
 * the original sizes return around the centers the inner layout produced, and the provider is
 * registered again. The two fields carry this state from saveState to restoreState within one
 * doLayout call.
 */
package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.layout.Spacing;

/**
 * Decorator that replaces the layouts of nodes with spacing before the inner
 * layout runs and restores them, keeping the new positions, afterwards.
 */
class StatePreservingLayout extends AbstractLayoutStage {
    private app.graph.Callback savedExtents;
    private app.graph.BoolMap savedFlags;

    private StatePreservingLayout(LayoutAlgorithm2 layouter) {
        super(layouter);
    }

    public boolean canLayout(AbstractGraphLayouter layouter) {
        return getLayouter().canLayout(layouter);
    }

    public void doLayout(AbstractGraphLayouter layouter) {
        saveState(layouter);

        getLayouter().doLayout(layouter);

        restoreState(layouter);
    }

    private void saveState(AbstractGraphLayouter layouter) {
        if (Spacing.isActive(layouter)) {
            savedExtents = layouter.createNodeMap();

            app.graph.NodeCursor cursor = layouter.nodes();
            while(cursor.ok()) {
                app.graph.Node node = cursor.node();
                Spacing spacing = Spacing.of(layouter, node);

                // Only nodes with spacing get an entry, and restoreState skips nodes whose entry
                // is null.
                if (!spacing.equals(Spacing.NONE)) {
                    savedExtents.set(node, layouter.getNodeSize(node));
                    LayoutTool.applyNodeLayout(node, Spacing.adjustedLayout(layouter, node), layouter);
                }

                cursor.next();
            }

            // Held aside and removed so the inner layout runs without the spacing data;
            // restoreState registers it again.
            savedFlags = layouter.getDataProvider(Spacing.DATA_KEY);
            layouter.removeDataProvider(Spacing.DATA_KEY);
        }
    }

    private void restoreState(AbstractGraphLayouter layouter) {
        // Runs only when saveState stashed a provider; if spacing was inactive or nothing was
        // registered under DATA_KEY, nothing is restored.
        if (savedFlags != null) {
            app.graph.NodeCursor cursor = layouter.nodes();
            while(cursor.ok()) {
                app.graph.Node node = cursor.node();

                if (savedExtents.get(node) != null) {
                    // The center is read before the size is reset and then set again, so the node
                    // keeps the center the inner layout gave it.
                    app.geom.Point point = layouter.getCenter(node);

                    layouter.setNodeSize(node, (app.geom.NodeExtent) savedExtents.get(node));
                    layouter.setCenter(node, point);
                }

                cursor.next();
            }

            layouter.disposeNodeMap(savedExtents);
            layouter.addDataProvider(Spacing.DATA_KEY, savedFlags);

            // Cleared so a later call that saves nothing does not restore this run's state a
            // second time.
            savedFlags = null;
        }
    }

    /**
     * The access argument only selects this package-visible overload.
     */
    StatePreservingLayout(LayoutAlgorithm2 layouter, StatePreservingAccess access) {
        this(layouter);
    }
}
