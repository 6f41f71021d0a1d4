package app.layout.compaction;

import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;

/**
 * Moves nodes apart until no two boxes are nearer than the minimum distance, each time along the
 * axis where the pair overlaps least, or until the maximum duration is spent. With a provider
 * under NODE_ORDER_KEY only the nodes it marks move; a pair of two unmarked nodes is left alone.
 */
public class CompactionLayout implements LayoutAlgorithm2 {
    /** Marks (getBool) the nodes that may move. */
    public static final Object NODE_ORDER_KEY = "app.layout.compaction.CompactionLayout.NODE_ORDER_KEY";
    private static final int MAX_ROUNDS = 1000;
    private long maximumDuration = Long.MAX_VALUE;
    private int minimumDistance;
    // The strategies are kept as given; this compaction has one way of moving nodes.
    private byte positionStrategy;
    private byte compactionStrategy;
    private byte partitionType;
    private boolean strictMode;

    public void setMaximumDuration(long maximumDuration) {
        this.maximumDuration = maximumDuration;
    }

    public void setMinimumDistance(int minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    public void setPositionStrategy(byte positionStrategy) {
        this.positionStrategy = positionStrategy;
    }

    public void setCompactionStrategy(byte compactionStrategy) {
        this.compactionStrategy = compactionStrategy;
    }

    public void setPartitionType(byte partitionType) {
        this.partitionType = partitionType;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    public void doLayout(AbstractGraphLayouter graph) {
        long end = System.currentTimeMillis() + Math.max(0L, maximumDuration);
        if (end < 0L) {
            end = Long.MAX_VALUE;
        }
        DataProvider movable = graph.getDataProvider(NODE_ORDER_KEY);
        Node[] nodes = graph.getNodes();
        double gap = minimumDistance;
        boolean moved = true;
        for (int round = 0; moved && round < MAX_ROUNDS && System.currentTimeMillis() <= end; round++) {
            moved = false;
            for (int i = 0; i < nodes.length; i++) {
                for (int j = i + 1; j < nodes.length; j++) {
                    moved |= separate(graph, nodes[i], nodes[j], gap, movable);
                }
            }
        }
    }

    /** Moves one pair apart; false if it keeps the distance or may not move. */
    private boolean separate(AbstractGraphLayouter graph, Node a, Node b, double gap, DataProvider movable) {
        boolean moveA = movable == null || movable.getBool(a);
        boolean moveB = movable == null || movable.getBool(b);
        if (!moveA && !moveB) {
            return false;
        }
        double dx = graph.getNodeCenterX(b) - graph.getNodeCenterX(a);
        double dy = graph.getNodeCenterY(b) - graph.getNodeCenterY(a);
        double overlapX = (graph.getNodeWidth(a) + graph.getNodeWidth(b)) / 2 + gap - Math.abs(dx);
        double overlapY = (graph.getNodeHeight(a) + graph.getNodeHeight(b)) / 2 + gap - Math.abs(dy);
        if (overlapX <= 1e-9 || overlapY <= 1e-9) {
            return false;
        }
        double shareA = moveA && moveB ? 0.5 : moveA ? 1 : 0;
        if (overlapX <= overlapY) {
            double sign = dx < 0 ? -1 : 1;
            graph.moveNode(a, -sign * overlapX * shareA, 0);
            graph.moveNode(b, sign * overlapX * (1 - shareA), 0);
        } else {
            double sign = dy < 0 ? -1 : 1;
            graph.moveNode(a, 0, -sign * overlapY * shareA);
            graph.moveNode(b, 0, sign * overlapY * (1 - shareA));
        }
        return true;
    }
}
