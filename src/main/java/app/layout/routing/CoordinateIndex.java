/*
 * Collects the x positions of one node's edge anchors into two sorted arrays, one for entering
 * anchors and one for exiting anchors. It then answers whether a segment's anchor lies too close
 * to a neighbouring anchor. The constructor takes in-edges whose target constraint allows side 2,
 * out-edges whose source constraint allows side 1, and the node's extra cells. It stores an
 * AnchorRecord per edge in infoMap, then trims and sorts the arrays. isNear binary-searches those
 * arrays, and infoOf returns the stored records.
 */
package app.layout.routing;

import java.util.Arrays;

class CoordinateIndex
{
    private CoordinateIndex(app.graph.Node lnode, EdgeInfoMap edgeInfos, app.layout.AbstractGraphLayouter graph, double d)
    {
        boolean debug = LayoutContext.debugMode;
        vertex = lnode;
        spacing = d;
        infoMap = app.util.MapFactory.createMap();
        NodeData nodeData = edgeInfos.nodeDataOf(lnode);
        // Sized for every in-edge plus every extra edge, the most that can land here; countE
        // counts the filled slots.
        double allEntering[] = new double[lnode.inDegree() + nodeData.getExtraEdgeCount()];
        int countE = 0;
        int firstMatch = 0;
        for (app.graph.EdgeCursor adjacents = lnode.inEdges(); adjacents.ok();)
        {
            app.graph.Edge lentry = adjacents.edge();
            int match = Segment.allowsSide(edgeInfos.portContextOf(lentry).getTargetConstraint(), (byte) 2) ? 1 : 0;
            if (debug)
            {
                firstMatch = match;
                break;
            }
            if (match != 0)
            {
                double d1 = graph.getTargetPoint(lentry).getX();
                infoMap.set(lentry, new AnchorRecord(lnode, false, d1, null));
                allEntering[countE++] = d1;
            }
            adjacents.next();
        }

        double allExiting[] = new double[lnode.outDegree() + nodeData.getExtraEdgeCount()];
        int countX = firstMatch;
        for (app.graph.EdgeCursor adjacents1 = lnode.outEdges(); adjacents1.ok();)
        {
            app.graph.Edge lentry1 = adjacents1.edge();
            if (Segment.allowsSide(edgeInfos.portContextOf(lentry1).getSourceConstraint(), (byte) 1))
            {
                double d2 = graph.getSourcePoint(lentry1).getX();
                infoMap.set(lentry1, new AnchorRecord(lnode, true, d2, null));
                allExiting[countX++] = d2;
            }
            adjacents1.next();
            if (debug)
            {
                break;
            }
        }

        for (app.graph.ClusterId entry = nodeData.firstExtraCell(); entry != null;)
        {
            app.graph.Edge lentry2 = (app.graph.Edge) entry.getValue();
            PortContext rc = edgeInfos.portContextOf(lentry2);
            if (debug)
            {
                return;
            }
            // byte0 is 1 when lnode is the extra edge's target, and then the target constraint and
            // target point are used. Otherwise lnode must be the source, and the source side is
            // used. An edge touching lnode at neither end is skipped.
            byte byte0 = ((byte) (lentry2.target() != lnode ? 0 : 1));
            if (byte0 != 0 || lentry2.source() == lnode)
            {
                app.layout.CostValue v = byte0 != 0 ? rc.getTargetConstraint() : rc.getSourceConstraint();
                if (v != null)
                {
                    double d3 = byte0 != 0 ? graph.getTargetPoint(lentry2).getX() : graph.getSourcePoint(lentry2).getX();
                    // The constraint's own direction picks the array. A constraint that is neither
                    // entering nor exiting records nothing.
                    if (v.isEntering())
                    {
                        double allEntering_[] = allEntering;
                        int entryNumE = countE;
                        countE++;
                        infoMap.set(lentry2, new AnchorRecord(lnode, false, d3, null));
                        allEntering_[entryNumE] = d3;
                    }
                    else if (v.isExiting())
                    {
                        double allExiting_[] = allExiting;
                        int entryNumX = countX;
                        countX++;
                        infoMap.set(lentry2, new AnchorRecord(lnode, true, d3, null));
                        allExiting_[entryNumX] = d3;
                    }
                }
            }
            entry = entry.getNext();
            if (debug)
            {
                break;
            }
        }

        // Only the filled prefix is kept, so binarySearch sees exactly countE and countX positions
        // in ascending order.
        sortedAllPositions = new double[countE];
        System.arraycopy(allEntering, 0, sortedAllPositions, 0, countE);
        sortedAllDoubles = new double[countX];
        System.arraycopy(allExiting, 0, sortedAllDoubles, 0, countX);
        Arrays.sort(sortedAllPositions);
        Arrays.sort(sortedAllDoubles);
    }

    /**
     * Returns true when the anchor's position is missing from its array. It also returns true when
     * the previous position plus spacing passes the segment's start (position minus extentBefore),
     * or the next position minus spacing falls before its end. Example: positions {0, 10, 30},
     * spacing 5, anchor at 10 with both extents 3: 5 > 7 and 25 < 13 both fail, so the result is
     * false.
     */
    public boolean isNear(Segment segmentc)
    {
        AnchorRecord anchorrecord = segmentc.getAnchor();
        double alocations[] = anchorrecord.isExiting() ? getExitingPositions()
                : getEnteringPositions();
        int found = Arrays.binarySearch(alocations, anchorrecord.getPosition());
        return found < 0 || found > 0 && alocations[found - 1] + spacing > anchorrecord.getPosition() - segmentc.getExtentBefore()
                || found + 1 < alocations.length
                &&
                alocations[found + 1] - spacing < anchorrecord.getPosition() + segmentc.getExtentAfter();
    }

    /**
     * Returns the AnchorRecord the constructor stored for edge.
     */
    public AnchorRecord infoOf(app.graph.Edge edge)
    {
        return (AnchorRecord) infoMap.get(edge);
    }

    public double[] getEnteringPositions()
    {
        return sortedAllPositions;
    }

    public app.graph.Node vertexOf()
    {
        return vertex;
    }

    public double[] getExitingPositions()
    {
        return sortedAllDoubles;
    }

    /**
     * The EmptyHolder argument is not read; it only selects this constructor.
     */
    CoordinateIndex(app.graph.Node lnode, EdgeInfoMap edgeInfos, app.layout.AbstractGraphLayouter graph, double d,
                            EmptyHolder b)
    {
        this(lnode, edgeInfos, graph, d);
    }

    private final app.graph.Node vertex;
    private final app.graph.EdgeSink infoMap;
    /**
     * Minimum gap between neighbouring anchors that isNear accepts.
     */
    private final double spacing;
    /**
     * Sorted x positions of entering anchors, returned by getEnteringPositions.
     */
    private double sortedAllPositions[];
    /**
     * Sorted x positions of exiting anchors, returned by getExitingPositions.
     */
    private double sortedAllDoubles[];
}
