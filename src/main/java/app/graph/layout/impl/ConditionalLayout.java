/*
 * Runs the inner layout stage in one of three ways, read from owner.getMode() on each doLayout
 * call, but only when the graph has groups. Mode 1 registers a node map under SAVED_MAP_KEY while
 * the inner layout runs and removes it afterwards. Mode 2 runs the inner layout through a
 * GroupingStage whose grouping mode takes bounds from the owner's bounds source. Any other mode,
 * or a graph without groups, runs the inner layout unchanged. With no inner layout, doLayout does
 * nothing.
 */
package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingStage;

/**
 * Decorator for the inner layout stage that chooses how the inner layout is
 * run depending on the mode of its owner.
 */
final class ConditionalLayout extends AbstractLayoutStage {
    private final ConditionalOwner owner;

    private ConditionalLayout(ConditionalOwner owner) {
        this.owner = owner;
    }

    /**
     * True for a null graph or a missing inner layout; otherwise the inner layout decides.
     */
    public boolean canLayout(AbstractGraphLayouter layouter) {
        if (layouter == null || getLayouter() == null
                || getLayouter().canLayout(layouter)) {
            return true;
        }

        return false;
    }

    public void doLayout(AbstractGraphLayouter layouter) {
        if (getLayouter() != null) {
            if (!GraphContext.hasNoGroups(layouter)) {
                switch (owner.getMode()) {
                case 1:
                    // register the parent of each top-level node while the inner layout runs
                    app.graph.Callback map = null;
                    // Only a call that creates the map fills it and later disposes of it; a map
                    // someone else registered is left as it is.
                    if (layouter.getDataProvider(ConditionalOwner.SAVED_MAP_KEY) == null) {
                        map = layouter.createNodeMap();

                        layouter.addDataProvider(ConditionalOwner.SAVED_MAP_KEY, map);

                        GraphContext cx = new GraphContext(layouter);
                        app.graph.ClusterId ci = cx.getChildren(cx.getRoot()).firstCell();
                        while (ci != null) {
                            app.graph.Node node = ((app.graph.Node) ci.getValue());
                            map.set(node, cx.getParent(node));
                            ci = ci.next();
                        }

                        cx.dispose();
                    }

                    getLayouter().doLayout(layouter);

                    // A null map means the provider was already there, so nothing is removed or
                    // disposed.
                    if (map == null) {
                        return;
                    }

                    layouter.removeDataProvider(ConditionalOwner.SAVED_MAP_KEY);
                    layouter.disposeNodeMap(map);
                    break;
                case 2:
                    GroupingStage stage = new GroupingStage(getLayouter());
                    stage.setGroupingMode(new NodeBoundsProvider(owner.getBoundsSource()));
                    stage.doLayout(layouter);
                    break;
                default:
                    getLayouter().doLayout(layouter);
                    break;
                }
            } else {
                getLayouter().doLayout(layouter);
            }
        }
    }

    /**
     * The access argument is ignored and only selects this package-visible overload.
     */
    ConditionalLayout(ConditionalOwner owner, ConditionalLayoutAccess access) {
        this(owner);
    }
}
