/*
 * Runs the wrapped layout first. If time is left, the mode is nonzero and a SELECTED data provider
 * exists, it then runs a CompactionLayout limited to the remaining milliseconds. Before that,
 * collectRecords builds one NodeBounds per node, each grown by half the radius, and sorts them
 * through an OverlapCollector that gets the ordering map; compaction is skipped when the collector
 * reports no overlaps. While compaction runs, the ordering map sits under NODE_ORDER_KEY and any
 * group bounds data is held back; both are undone afterwards, all between start and finish of a
 * ChangeRecorder.
 */
package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.layout.compaction.CompactionLayout;
import app.layout.keys.GroupBoundsData;

/**
 * This stage runs its inner layout and then uses the rest of its time budget
 * for a compaction layout of the graph.
 */
class TimeoutLayout extends AbstractLayoutStage {
    /**
     * Node margin: NodeBounds grows each node by half of it on every side, and its ceiling becomes
     * the compaction's minimum distance.
     */
    private double radius;
    private long timeout;
    /**
     * Milliseconds on the System.currentTimeMillis clock from which the timeout is counted, so
     * time spent before doLayout also counts against the budget.
     */
    private long startTime;
    private byte mode;

    private TimeoutLayout(LayoutAlgorithm2 layouter) {
        super(layouter);
    }

    static TimeoutLayout create(LayoutAlgorithm2 layouter, double compaction, long timeout, byte mode, long startTime) {
        TimeoutLayout instance = new TimeoutLayout(layouter);
        instance.setRadius(compaction);
        instance.setTimeout(timeout);
        instance.setMode(mode);
        instance.setStartTime(startTime);
        return instance;
    }

    public double getRadius() {
        return this.radius;
    }

    public void setRadius(double value) {
        this.radius = value;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long value) {
        this.timeout = value;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public byte getMode() {
        return this.mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public boolean canLayout(AbstractGraphLayouter layouter) {
        return canDelegateLayout(layouter);
    }

    /**
     * Returns what the collector reports after the sort; orderings is handed to the collector.
     */
    private boolean collectRecords(AbstractGraphLayouter layouter, app.graph.Callback orderings) {
        app.graph.NodeList list = new app.graph.NodeList();

        app.graph.NodeCursor cursor = layouter.nodes();
        for (;cursor.ok();cursor.next()) {
            app.graph.Node node = cursor.node();
            list.add(new NodeBounds(this, node, layouter));
        }

        OverlapCollector collector = new OverlapCollector(orderings);
        app.geom.ListSorter.sort(list, collector);
        return collector.hasOverlaps();
    }

    public void doLayout(AbstractGraphLayouter graph) {
        delegateLayout(graph);

        // If 1200 ms have passed since startTime when the inner layout returns, a timeout of 5000
        // leaves rest 3800; zero or less skips compaction.
        long rest = timeout - (System.currentTimeMillis() - startTime);
        if (mode != 0
                && graph.getDataProvider(LayoutTool.SELECTED) != null) {
            if (rest > 0L) {
                app.graph.Callback orderings = app.util.MapFactory.createNodeMap();

                if (!collectRecords(graph, orderings)) {
                    return;
                }

                graph.addDataProvider(CompactionLayout.NODE_ORDER_KEY, orderings);

                app.util.ChangeRecorder tracker = new app.util.ChangeRecorder(graph);
                tracker.start();

                // Group bounds data is taken away only if present, so the compaction runs without
                // it, and it is put back afterwards.
                app.graph.BoolMap gpDataMap = graph.getDataProvider(GroupBoundsData.DATA_KEY);
                if (gpDataMap != null) {
                    graph.removeDataProvider(GroupBoundsData.DATA_KEY);
                }

                CompactionLayout compaction = new CompactionLayout();
                compaction.setMaximumDuration(rest);
                compaction.setPositionStrategy((byte) 3);
                // A radius of 2.3 gives a minimum distance of 3.
                compaction.setMinimumDistance((int) Math.ceil(getRadius()));
                compaction.setCompactionStrategy((byte) 0);
                compaction.setPartitionType((byte) 1);
                compaction.setStrictMode(false);
                compaction.doLayout(graph);

                if (gpDataMap != null) {
                    graph.addDataProvider(GroupBoundsData.DATA_KEY, gpDataMap);
                }

                graph.removeDataProvider(CompactionLayout.NODE_ORDER_KEY);
                tracker.finish();
            }
        }
    }

    /**
     * Static accessor that NodeBounds uses to read the radius when it enlarges each node's bounds.
     */
    static double peekRadius(TimeoutLayout layout) {
        return layout.radius;
    }
}
