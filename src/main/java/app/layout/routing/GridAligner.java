/*
 * Snaps coordinates and nodes to a grid; with spacing zero or below, the rounding, shift,
 * alignment and grid-type methods return their input, zero or nothing. ceilToGrid and floorToGrid
 * round single values, computeShift moves one node box onto its grid offset, and getGridType reads
 * a node's grid mode from the layout settings. alignNodes fills three per-node maps that
 * applyShifts reads back. applyShifts must therefore run only after alignNodes on the same graph,
 * with a lookup that selects the same nodes.
 */
package app.layout.routing;

import app.geom.NodeExtent;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.NodeBox;
import app.table.ConstantTable;
import app.util.MapFactory;

/**
 * Grid alignment algorithm for the hierarchic layout.
 */
class GridAligner
{
    /**
     * Grid spacing; any value of zero or below disables the grid, see isEnabled.
     */
    private final double spacing;
    private final byte gridType;
    private final int layerIndex;
    /**
     * Per-node maps written only by alignNodes and read by applyShifts: the original node size,
     * the original source anchor of the first out-edge, and the applied x shift.
     */
    private final Callback savedBends;
    private final Callback savedPositions;
    private final Callback savedShifts;

    private static final long keySeed = ConstantTable.wrap(-5896742595636361697L, -1954805414127530386L, null).step(36774064244011L);

    GridAligner( double spacing, byte gridType, int layerIndex )
    {
        this.spacing = spacing;
        this.gridType = gridType;
        this.layerIndex = layerIndex;
        savedBends = MapFactory.createNodeMap();
        savedPositions = MapFactory.createNodeMap();
        savedShifts = MapFactory.createNodeMap();
    }

    double getSpacing()
    {
        return spacing;
    }

    double ceilToGrid( double coord )
    {
        // Values at plus or minus Double.MAX_VALUE are returned unchanged instead of rounded.
        // Example: spacing 10 and coord 23 give ceil(2.3) * 10 = 30.
        if (!isEnabled() || coord == Double.MAX_VALUE || coord == -Double.MAX_VALUE)
        {
            return coord;
        }

        double spacing = getSpacing();
        return Math.ceil( coord / spacing ) * spacing;
    }

    double floorToGrid( double coord )
    {
        // Example: spacing 10 and coord -23 give floor(-2.3) * 10 = -30.
        if (!isEnabled() || coord == Double.MAX_VALUE || coord == -Double.MAX_VALUE)
        {
            return coord;
        }

        double spacing = getSpacing();
        return Math.floor(coord / spacing) * spacing;
    }

    /**
     * Computes the shift to grid for the specified node and aligns the node to the grid.
     */
    Point computeShift( Node v, AbstractGraphLayouter graph, NodeData ld)
    {
        if ( isEnabled() )
        {
            // Offset of the grid reference point for this aligner's grid type and layer, taken
            // from the node's port info.
            Point p = ld.getPortInfo().getGridOffset(gridType, layerIndex);

            NodeBox box = graph.nodeBoxOf(v);

            double oldCx = box.getX();
            double oldRy = box.getY();
            // Moves the box so that its center lands at (-p.x, -p.y). The box is changed in place,
            // and the returned point is how far its corner moved.
            box.setLocation( -0.5 * box.getWidth() - p.getX(), -0.5 * box.getHeight() - p.getY() );
            return new Point( box.getX() - oldCx, box.getY() - oldRy );
        }
        else
        {
            return Point.ZERO;
        }
    }

    boolean isEnabled()
    {
        return spacing > 0;
    }

    /**
     * Moves the port anchors of qualifying nodes onto the grid and widens the nodes accordingly. The original sizes,
     * anchors and shifts are stored so that applyShifts can restore them.
     */
    void alignNodes(AbstractGraphLayouter graph, StyleLookup lookup)
    {
        if (!isEnabled())
        {
            return;
        }

        double spacing = getSpacing();
        for( NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
        {
            Node v = nc.node();
            // applyShifts runs the same test, so node kinds and widths must select the same nodes
            // in both passes or the saved maps won't match.
            if ( needsAlignment( v, graph, lookup ) )
            {
                // The node needs at least one out-edge and one in-edge. The out-edge's source
                // anchor is the reference, and both anchors get the same new x below.
                Edge e1 = v.firstOutEdge();
                Edge e2 = v.firstInEdge();
                NodeExtent origBox = graph.getNodeSize(v);
                Point origEnd = graph.getSourceAnchor(e1);

                savedBends.set(v, origBox);
                savedPositions.set(v, origEnd);

                // Rounds |x| up to the next grid multiple. Example: spacing 10 and anchor x -23
                // give coordinate 23, rest 3, target 30 and diff 7; x is not positive, so both
                // flip to -30 and -7.
                double coordinate = Math.abs(origEnd.getX());
                double rest = coordinate % spacing;
                double targetCoordinate = ( rest == 0) ? coordinate : (coordinate + spacing - rest);

                double diff = targetCoordinate - coordinate;

                if( origEnd.getX() > 0.0 ) {
                    if( LayoutContext.globalFlag  ) {
                        diff = -diff;
                        targetCoordinate = -targetCoordinate;
                    }
                } else {
                    diff = -diff;
                    targetCoordinate = -targetCoordinate;
                }
                savedShifts.setDouble(v, diff);
                // Widens the node by |diff| on each side; applyShifts undoes this by restoring the
                // saved size.
                graph.setNodeSizeXY(v, origBox.getWidth() + 2.0 * Math.abs(diff), origBox.getHeight());

                // Only x changes: the in-edge's target anchor keeps its own y, and the out-edge's
                // source anchor keeps the original y.
                graph.setTargetAnchor(e2, new Point( targetCoordinate, graph.getTargetAnchor(e2).getY() ) );
                graph.setSourceAnchor(e1, new Point( targetCoordinate, origEnd.getY() ) );
            }
            if( LayoutContext.globalFlag  ) break;
        }
    }

    /**
     * Restores the stored sizes and anchors and moves each aligned node by its stored shift.
     */
    void applyShifts(AbstractGraphLayouter graph, StyleLookup lookup)
    {
        if (!isEnabled())
        {
            return;
        }

        for( NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
        {
            Node v = nc.node();
            if( needsAlignment( v, graph, lookup ) )
            {
                // The center read here is moved by the stored diff once size and anchors are
                // reset. Example: center x 100 and diff -7 give 93.
                Point ctr = graph.getNodeCenter(v);
                Point origEnd = (Point) savedPositions.get(v);
                Edge e1 = v.firstOutEdge();
                Edge e2 = v.firstInEdge();

                NodeExtent origBox = (NodeExtent) savedBends.get(v);

                graph.setNodeSize(v, origBox);

                // Both anchors get the saved x of the out-edge's source anchor; the in-edge's
                // target anchor keeps its current y.
                graph.setTargetAnchor(e2, new Point( origEnd.getX(), graph.getTargetAnchor(e2).getY() ) );
                graph.setSourceAnchor(e1, origEnd );

                double diff = savedShifts.getDouble(v);

                graph.setNodeCenterXY(v, ctr.getX() + diff, ctr.getY());
            }
            if( LayoutContext.globalFlag ) break;
        }
    }

    private static boolean needsAlignment( Node v, AbstractGraphLayouter graph, StyleLookup styler )
    {
        byte type = styler.getNodeData(v).getKind();
        // Kind 4 always qualifies, and ProxyNode always reports kind 4; kind 1 qualifies only when
        // the node is wider than 1.0.
        return ( type == 4 ) || ( (type == 1) && (graph.getNodeWidth(v) > 1.0) );
    }

    /** Graph key: the GridAligner of the layout. */
    static final Object KEY = "y.layout.hierarchic.incremental.HierarchicLayouter.GRID_SUPPORT_DPKEY";

    static GridAligner getInstance( AbstractGraphLayouter graph )
    {
        long l = keySeed ^ 0x65d668460f6L;
        // The provider's result is dereferenced directly, so it must exist and must hold a
        // GridAligner, or the cast throws.
        return (GridAligner)graph.getDataProvider(KEY).get(graph);
    }

    byte getGridType( Node v, AbstractGraphLayouter graph )
    {
        // Returns 0 when the grid is disabled, when no settings provider is registered or when the
        // node has no settings; otherwise it returns the node's own grid mode.
        if ( isEnabled() )
        {
            BoolMap nth = graph.getDataProvider(LayoutContext.SETTINGS_KEY);
            if( nth != null )
            {
                LayoutSettings np = (LayoutSettings) nth.get(v);
                if ( np != null )
                {
                    return np.getGridMode();
                }
            }
        }

        return 0;
    }
}
