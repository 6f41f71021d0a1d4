/*
 * Groups the nodes of a layout graph into ranks by horizontal overlap of their widened extents,
 * and hands position assignment to a ColumnAssigner. A node's extent is its bounds width times
 * scalingFactor plus twice the offset, clamped between minNodeSize and maxNodeSize and centred on
 * the node. assignRank sorts the nodes by the left end of this extent, sweeps them once and passes
 * each node and its rank to the callback. It then appends the edges that LayeringUtil collects to
 * the given list.
 */
package app.layout3;

import app.geom.Rect;
import app.graph.Callback;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.routing.ColumnAssigner;
import app.layout.routing.EdgeInfoMap;
import app.layout.routing.Layouter;
import app.layout.routing.NodeTable;
import app.table.ConstantTable;
import app.util.IntCompare;

public class NodePlacer implements NodeOrderer, Layouter {

    private double scalingFactor = 1.0d;

    private double minNodeSize = 0.0d;

    private double maxNodeSize = Double.MAX_VALUE;

    private double offset = 0.0d;

    private static final long seed = ConstantTable.wrap(-8715678950436532578L, -6064562306697827562L, null).step(256655461009075L);

    public double getScalingFactor() {
        return scalingFactor;
    }

    public void setScalingFactor(double d) {
        long key = seed ^ 0x6e85dd3624d2L;
        if (d < 0.0d) {
            throw new IllegalArgumentException("Scaling factor should be non-negative: " + d);
        }
        this.scalingFactor = d;
    }

    public double getMaxNodeSize() {
        return maxNodeSize;
    }

    public void setMaxNodeSize(double d) {
        long key = seed ^ 0x79401d72d1eeL;
        if (d < 0.0d) {
            throw new IllegalArgumentException("Maximum node size must be non-negative: " + d);
        }
        this.maxNodeSize = d;
    }

    public double getMinNodeSize() {
        return minNodeSize;
    }

    public void setMinNodeSize(double d) {
        long key = seed ^ 0x5515f7078cd6L;
        if (d < 0.0d) {
            throw new IllegalArgumentException("Minimum node size must be non-negative: " + d);
        }
        this.minNodeSize = d;
    }

    public void setOffset(double d) {
        this.offset = d;
    }

    public double getOffset() {
        return offset;
    }

    /**
     * Returns the number of ranks, which is 0 for an empty graph.
     */
    public int assignRank(AbstractGraphLayouter graphLayouter, Callback callback, EdgeList edgeList) {
        if (graphLayouter.isEmpty()) {
            return 0;
        }
        Node[] nodes = graphLayouter.getNodes();
        // Because nodes arrive in order of their left ends, one running right end is enough to
        // detect overlap with the current rank.
        IntCompare.sort(nodes, new ChildOrderComparator(this, graphLayouter));
        int i = 0;
        // Holds the rightmost extent end reached so far in the current rank.
        double upperBound = upperBound(graphLayouter, nodes[0]);
        callback.visit(nodes[0], i);
        int index = 1;
        while (index < nodes.length) {
            Node node = nodes[index];
            double lowerBound = lowerBound(graphLayouter, node);
            double upperBound2 = upperBound(graphLayouter, node);
            // a node starting beyond the extent of the current rank opens a new rank
            if (lowerBound > upperBound) {
                i++;
                upperBound = upperBound2;
            } else if (upperBound2 > upperBound) {
                upperBound = upperBound2;
            }
            callback.visit(node, i);
            index++;
        }
        edgeList.append(LayeringUtil.collectEdges(graphLayouter, callback));
        // Ranks are numbered from 0, so the count is the last rank plus one.
        return i + 1;
    }

    protected double lowerBound(AbstractGraphLayouter graphLayouter, Node node) {
        Rect bounds = graphLayouter.getNodeBounds(node);
        // For width 40, scaling 1 and offset 5 the size is 50, which gives a left end of x - 5 and
        // a right end of x + 45 in upperBound. If minNodeSize exceeds maxNodeSize, minNodeSize
        // wins because max is applied last.
        double size = Math.max(minNodeSize, Math.min(maxNodeSize, offset * 2.0d + bounds.getWidth() * scalingFactor));
        return bounds.getX() + 0.5d * (bounds.getWidth() - size);
    }

    protected double upperBound(AbstractGraphLayouter graphLayouter, Node node) {
        Rect bounds = graphLayouter.getNodeBounds(node);
        double size = Math.max(minNodeSize, Math.min(maxNodeSize, offset * 2.0d + bounds.getWidth() * scalingFactor));
        return bounds.getX() + 0.5d * (bounds.getWidth() + size);
    }

    public void assignPositions(AbstractGraphLayouter graphLayouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap) {
        // A new ColumnAssigner is built on this placer for every call.
        new ColumnAssigner(this).assignPositions(graphLayouter, nodeTable, edgeInfoMap);
    }
}
