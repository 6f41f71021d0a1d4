/*
 * Holds twelve SpacingSpec entries for one node box, three for each side index 0 to 3, and an edge
 * list filled by addNode. The constructor builds all twelve as RatioSpacing, or as
 * PortOffsetCalculator when the grid aligner is enabled and reports grid type 1 for the node. Each
 * accessor reduces its side argument to 0..3 and reads that side's three entries. getTopPort,
 * getRightPort and getLeftPort each return one entry, getRank sums the three counts, and getOffset
 * takes their largest extent.
 */
package app.layout.routing;

class SegmentTable implements LayoutGraphView
{
    SegmentTable(app.graph.Node group, app.layout.AbstractGraphLayouter graph, GridAligner ch)
    {
        nodeInfo = graph.nodeBoxOf(group);
        directions = new SpacingSpec[12];
        // Grid type 1 on an enabled aligner selects port offsets; any other case selects ratio
        // spacing.
        boolean useOffsets = ch.isEnabled() && ch.getGridType(group, graph) == 1;
        if (!useOffsets)
        {
            directions[0] = new RatioSpacing(nodeInfo, 0, false);
            directions[1] = new RatioSpacing(nodeInfo, 0, false);
            directions[2] = new RatioSpacing(nodeInfo, 0, true);
            directions[3] = new RatioSpacing(nodeInfo, 1, false);
            directions[4] = new RatioSpacing(nodeInfo, 1, false);
            directions[5] = new RatioSpacing(nodeInfo, 1, true);
            directions[6] = new RatioSpacing(nodeInfo, 2, false);
            directions[7] = new RatioSpacing(nodeInfo, 2, false);
            directions[8] = new RatioSpacing(nodeInfo, 2, true);
            directions[9] = new RatioSpacing(nodeInfo, 3, false);
            directions[10] = new RatioSpacing(nodeInfo, 3, false);
            directions[11] = new RatioSpacing(nodeInfo, 3, true);
        }
        if (useOffsets || LayoutContext.debugMode)
        {
            directions[0] = new PortOffsetCalculator(nodeInfo, 0, false);
            directions[1] = new PortOffsetCalculator(nodeInfo, 0, false);
            directions[2] = new PortOffsetCalculator(nodeInfo, 0, true);
            directions[3] = new PortOffsetCalculator(nodeInfo, 1, false);
            directions[4] = new PortOffsetCalculator(nodeInfo, 1, false);
            directions[5] = new PortOffsetCalculator(nodeInfo, 1, true);
            directions[6] = new PortOffsetCalculator(nodeInfo, 2, false);
            directions[7] = new PortOffsetCalculator(nodeInfo, 2, false);
            directions[8] = new PortOffsetCalculator(nodeInfo, 2, true);
            directions[9] = new PortOffsetCalculator(nodeInfo, 3, false);
            directions[10] = new PortOffsetCalculator(nodeInfo, 3, false);
            directions[11] = new PortOffsetCalculator(nodeInfo, 3, true);
        }
    }

    public SpacingSpec getTopPort(int i)
    {
        // For any int, (i + 4) & 3 equals i & 3. So i = -1 gives side 3, whose entries start at
        // index 9, and i = 6 gives side 2, starting at index 6.
        return directions[((i + 4) & 3) * 3];
    }

    public SpacingSpec getRightPort(int i)
    {
        // Second entry of the side, at index 3 * side + 1.
        return directions[1 + ((i + 4) & 3) * 3];
    }

    /**
     * Third entry of the side, the one built with the true flag.
     */
    public SpacingSpec getLeftPort(int i)
    {
        return directions[2 + ((i + 4) & 3) * 3];
    }

    public int getRank(int i)
    {
        // Sums the counts of all three entries of the side; a side whose counts are 2, 0 and 1
        // gives 3.
        int j = ((4 + i) & 3) * 3;
        int k = directions[j++].getCount();
        k += directions[j++].getCount();
        k += directions[j++].getCount();
        return k;
    }

    public double getWidth(int i)
    {
        // Odd sides 1 and 3 report the box width; even sides 0 and 2 report its height.
        return (((i + 4) & 3) & 1) == 1 ? nodeInfo.getWidth() : nodeInfo.getHeight();
    }

    public double getHeight(int i)
    {
        // Always throws, so callers must not rely on it.
        throw new UnsupportedOperationException();
    }

    public app.graph.ClusterId getEdgeList()
    {
        // Null until addNode has been called at least once.
        return segments != null ? segments.firstCell() : null;
    }

    public double getOffset(int i)
    {
        // The side's offset is the largest extent among its three entries.
        int j = ((i + 4) & 3) * 3;
        double d = directions[j].getExtent();
        d = Math.max(d, directions[j + 1].getExtent());
        d = Math.max(d, directions[j + 2].getExtent());
        return d;
    }

    public app.graph.EdgeList getGraph()
    {
        return segments;
    }

    public void addNode(app.graph.Edge edge)
    {
        // The list is created on the first addNode.
        if (segments == null)
        {
            segments = new app.graph.EdgeList();
        }
        segments.add(edge);
    }

    private final app.layout.NodeBox nodeInfo;
    private final SpacingSpec directions[];
    private app.graph.EdgeList segments;
}
