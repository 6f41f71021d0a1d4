/*
 * Computes how far two nodes placed one after the other must be kept apart, using the border
 * contours held in each node's NodeData and the node boxes from the layouter. measureRoute is the
 * entry point. When OverlapUtils.canCompact allows it, computeOverlap builds padded contours in
 * absolute coordinates and measures their closest approach; otherwise the stored contours are
 * compared directly. The measured gap runs from the bottom of lnode's box to the top of lnode1's
 * box. The enabled flag is only forwarded to canCompact.
 */
package app.layout.routing;

class ConstraintEvaluator implements RoutingPass
{
    /**
     * Passed as the last argument of OverlapUtils.canCompact, which decides whether computeOverlap
     * is used.
     */
    private boolean enabled;

    public ConstraintEvaluator()
    {
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    /**
     * Starts at 0.0 and only grows through Math.max, except on the compaction path. With both
     * nodes, border 3 of lnode1 and border 1 of lnode set the result. With only one node, that
     * node's settings minimum distance and its own border extent decide. With neither node, the
     * result is 0.0.
     */
    public double measureRoute(app.layout.AbstractGraphLayouter graph, LayoutState state, EdgeInfoMap edgeInfos, app.graph.Node lnode, app.graph.Node lnode1)
    {
        double distance = 0.0D;
        if (lnode1 != null && lnode != null)
        {
            NodeData nodeData = edgeInfos.nodeDataOf(lnode1);
            app.layout.NodeBox row = graph.nodeBoxOf(lnode1);
            NodeData nodeData1 = edgeInfos.nodeDataOf(lnode);
            app.layout.NodeBox row1 = graph.nodeBoxOf(lnode);
            app.geom.Bounds x = nodeData.getBorder(3);
            app.geom.Bounds x1 = nodeData1.getBorder(1);
            // The compaction path returns computeOverlap's value directly, so the result may be
            // negative there.
            if (OverlapUtils.canCompact(graph, edgeInfos, lnode, lnode1, enabled))
            {
                distance = computeOverlap(lnode, lnode1, graph, edgeInfos);
                return distance;
            }
            if (x != null)
            {
                double row2 = row.getX();
                double double1 = row.getY();
                // A border minimum of -5 raises the distance to 5; a positive minimum leaves it
                // unchanged.
                distance = Math.max(distance, -x.getMinValue());
                if (x1 == null)
                {
                    return distance;
                }
                // Both contours are moved by their box positions into one coordinate space before
                // getMinDistance, then shifted back in reverse order so the stored borders end as
                // they began.
                x.shiftX(row2);
                x.shiftY(double1);
                double d1 = row1.getY();
                double d4 = row1.getX();
                // A bottom border reaching 30 on a node 20 high requires 10.
                distance = Math.max(distance, x1.getMaxValue() - row1.getHeight());
                x1.shiftX(d4);
                x1.shiftY(d1);
                double x2 = x1.getMinDistance(x);
                // Double.MAX_VALUE is the sentinel for no measured distance, so the gap term is
                // skipped. Example: lnode1 top at 100, lnode bottom at 60 and contour distance 25
                // require 100 - 60 - 25 = 15.
                if (x2 != 1.7976931348623157E+308D)
                {
                    distance = Math.max(distance, row.getY() - (row1.getY() + row1.getHeight()) - x2);
                }
                x1.shiftY(-d1);
                x1.shiftX(-d4);
                x.shiftY(-double1);
                x.shiftX(-row2);
                if (!LayoutContext.debugMode)
                {
                    return distance;
                }
            }
            if (x1 != null)
            {
                distance = Math.max(distance, x1.getMaxValue() - row1.getHeight());
            }
            return distance;
        }
        // Only one node is given: that node's settings and border extent are the only inputs.
        if (lnode1 != null)
        {
            NodeData nodeData1 = edgeInfos.nodeDataOf(lnode1);
            graph.nodeBoxOf(lnode1);
            app.geom.Bounds x3 = nodeData1.getBorder(3);
            if (nodeData1.getSettings() != null)
            {
                distance = Math.max(distance, nodeData1.getSettings().getMinDistance());
            }
            if (x3 != null)
            {
                distance = Math.max(distance, -x3.getMinValue());
            }
        }
        if (lnode != null)
        {
            NodeData nodeData2 = edgeInfos.nodeDataOf(lnode);
            app.layout.NodeBox row3 = graph.nodeBoxOf(lnode);
            app.geom.Bounds x4 = nodeData2.getBorder(1);
            if (nodeData2.getSettings() != null)
            {
                distance = Math.max(distance, nodeData2.getSettings().getMinDistance());
            }
            if (x4 != null)
            {
                distance = Math.max(distance, x4.getMaxValue() - row3.getHeight());
            }
        }
        return distance;
    }

    /**
     * Builds lnode1's top contour and lnode's bottom contour in absolute coordinates and pads each
     * by its node's Spacing. It then widens both over the union of their horizontal spans, using
     * the extreme edge bounds measured from each node's vertical center. Returns the box gap minus
     * the closest approach of the contours, or -Double.MAX_VALUE when getMinDistance finds none.
     */
    private double computeOverlap(app.graph.Node lnode, app.graph.Node lnode1, app.layout.AbstractGraphLayouter graph, EdgeInfoMap edgeInfos)
    {
        boolean debug = LayoutContext.debugMode;
        app.layout.NodeBox row = graph.nodeBoxOf(lnode);
        app.layout.NodeBox row1 = graph.nodeBoxOf(lnode1);
        NodeData nodeData = edgeInfos.nodeDataOf(lnode1);
        app.geom.Bounds border = nodeData.getBorder(3);
        app.geom.Bounds x;
        if (border == null)
        {
            // Without a border, the contour is a flat line along the top edge of lnode1's box,
            // from its left x to its right x.
            x = new app.geom.Bounds(row1.getX(), row1.getX() + row1.getWidth(), row1.getY());
            if (debug)
            {
                x = border.copy(false, false);
                x.shiftX(row1.getX());
                x.shiftY(row1.getY());
            }
        }
        else
        {
            x = border.copy(false, false);
            x.shiftX(row1.getX());
            x.shiftY(row1.getY());
        }
        NodeData nodeData1 = edgeInfos.nodeDataOf(lnode);
        app.geom.Bounds border1 = nodeData1.getBorder(1);
        app.geom.Bounds x1;
        if (border1 == null)
        {
            // Without a border, the contour is a flat line along the bottom edge of lnode's box.
            x1 = new app.geom.Bounds(row.getX(), row.getX() + row.getWidth(), row.getY() + row.getHeight());
            if (debug)
            {
                x1 = border1.copy(false, false);
                x1.shiftX(row.getX());
                x1.shiftY(row.getY());
            }
        }
        else
        {
            x1 = border1.copy(false, false);
            x1.shiftX(row.getX());
            x1.shiftY(row.getY());
        }
        app.layout.Spacing uv = getLayoutData(nodeData);
        // Pads lnode1's contour up by top and outward by left and right. A box at x 10, width 40,
        // with left 5 and right 5 merges the span 5..55 at y - top.
        double d = row1.getY() - uv.top;
        x.mergeMin(row1.getX() - uv.left, row1.getX() + row1.getWidth() + uv.right, d);
        app.layout.Spacing uv1 = getLayoutData(nodeData1);
        double d1 = row.getY() + row.getHeight() + uv1.bottom;
        x1.mergeMax(row.getX() - uv1.left, row.getX() + row.getWidth() + uv1.right, d1);
        // d and d2 become the leftmost start and rightmost end over both contours, which is the
        // range both must cover.
        d = Math.min(x1.getStart(), x.getStart());
        double d2 = Math.max(x1.getEnd(), x.getEnd());
        // Vertical center of lnode1; the extremeEdgeBound results are added to it.
        double d3 = row1.getY() + row1.getHeight() / 2.0;
        if (row1.getX() > d)
        {
            // Covers the part of the range left of lnode1's box.
            d1 = OverlapUtils.extremeEdgeBound(lnode1, graph, true, edgeInfos, true) + d3;
            x.mergeMin(d, row1.getX(), d1);
        }
        if (d2 > row1.getX() + row1.getWidth())
        {
            // Covers the part of the range right of lnode1's box.
            d1 = OverlapUtils.extremeEdgeBound(lnode1, graph, false, edgeInfos, true) + d3;
            x.mergeMin(row1.getX() + row1.getWidth(), d2, d1);
        }
        // The same widening for lnode, around its own center, using mergeMax on its bottom
        // contour.
        d3 = row.getY() + row.getHeight() / 2.0;
        if (d2 > row.getX() + row.getWidth())
        {
            d1 = OverlapUtils.extremeEdgeBound(lnode, graph, false, edgeInfos, false) + d3;
            x1.mergeMax(row.getX() + row.getWidth(), d2, d1);
        }
        if (d < row.getX())
        {
            d1 = OverlapUtils.extremeEdgeBound(lnode, graph, true, edgeInfos, false) + d3;
            x1.mergeMax(d, row.getX(), d1);
        }
        d1 = x1.getMinDistance(x);
        if (d1 != 1.7976931348623157E+308D)
        {
            // Same formula as in measureRoute: the box gap minus the closest contour approach.
            return row1.getY() - (row.getY() + row.getHeight()) - d1;
        } else
        {
            return -1.7976931348623157E+308D;
        }
    }

    /**
     * nodeData must be a GraphBuilder; any other NodeData throws ClassCastException.
     */
    private static app.layout.Spacing getLayoutData(NodeData nodeData)
    {
        return ((GraphBuilder) nodeData).getLayoutData();
    }

    public void applyRoutes(app.layout.AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos)
    {
    }

    public void layoutEdges(app.layout.AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos)
    {
    }
}
