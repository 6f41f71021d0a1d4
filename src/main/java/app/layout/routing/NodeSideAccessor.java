package app.layout.routing;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;

/**
 * Helper class for an edge which is used to access its points and anchors independent of the
 * routing direction.
 */
class NodeSideAccessor
{
    private Edge virtualNode;

    private AbstractGraphLayouter graph;
    private boolean reversed;
    private CostValue primarySide;
    private CostValue secondarySide;
    private StyleLookup styler;

    /**
     * The reverse flag swaps which end is primary and which is secondary. Layer info, points and
     * anchors all follow the same swap.
     */
    private NodeSideAccessor( Edge virtualNode, AbstractGraphLayouter graphLayouter, StyleLookup styler, boolean reverse )
    {
        this.virtualNode = virtualNode;
        graph = graphLayouter;
        SegmentStyle style = styler.getEdgeData(virtualNode);
        // When reversed, the primary side takes the opposite layer info and the secondary side
        // takes the own layer info.
        primarySide = reverse ? style.getOppositeLayerInfo() : style.getLayerInfo();
        secondarySide = reverse ? style.getLayerInfo() : style.getOppositeLayerInfo();
        reversed = reverse;
        this.styler = styler;
    }

    /** The point with the position of the node v in its layer. */
    private PositionPoint at( Point point, Node v )
    {
        return new PositionPoint(point, styler.getNodeData(v).getPosition());
    }

    /**
     The node at the source side of the underlying edge in routing direction.
     */
    public Node getSourceSide()
    {
        // A reversed edge is routed from its target to its source.
        return reversed ? virtualNode.target() : virtualNode.source();
    }

    /**
     The node at the target side of the underlying edge in routing direction.
     */
    public Node getTargetSide()
    {
        return reversed ? virtualNode.source() : virtualNode.target();
    }

    /**
     The value of the primary side.
     */
    public CostValue getPrimarySide()
    {
        return primarySide;
    }

    /**
     The value of the secondary side.
     */
    public CostValue getSecondarySide()
    {
        return secondarySide;
    }

    /**
     The underlying edge.
     */
    public Edge getNode()
    {
        return virtualNode;
    }


    /**
     Checks if the specified edge is the underlying edge.
     */
    public boolean isNode( Edge e )
    {
        return virtualNode.equals(e);
    }


    // primary position related

    /**
     Returns the point at the primary side of the edge.
     */
    public PositionPoint getPrimaryPosition()
    {
        // The primary side is the target end in routing direction, which is the edge's source end
        // when reversed.
        if( reversed )
            return at(graph.getSourcePoint(virtualNode), getTargetSide());
        else
            return at(graph.getTargetPoint(virtualNode), getTargetSide());
    }

    /**
     Sets the point at the primary side of the edge.
     */
    public void setPrimaryPosition( Point point )
    {
        // A reversed edge writes its source point. Otherwise the target point is written.
        if( reversed )
            graph.setSourcePoint(virtualNode, point);
        if( !reversed || LayoutContext.globalFlag )
            graph.setTargetPoint(virtualNode, point);
    }


    // secondary position related

    /**
     Returns the point at the secondary side of the edge.
     */
    public PositionPoint getSecondaryPosition()
    {
        // The secondary side is the source end in routing direction, which is the edge's target
        // end when reversed.
        if( !reversed )
            return at(graph.getSourcePoint(virtualNode), getSourceSide());
        else
            return at(graph.getTargetPoint(virtualNode), getSourceSide());
    }

    /**
     Sets the point at the secondary side of the edge.
     */
    public void setSecondaryPosition( Point point )
    {
        if( !reversed )
            graph.setSourcePoint(virtualNode, point);
        if( reversed || LayoutContext.globalFlag )
            graph.setTargetPoint(virtualNode, point);
    }


    // offset related

    /**
     Returns the anchor of the edge on its primary side.
     */
    public Point getSideOffset()
    {
        // Anchors use the same end mapping as the positions above.
        if( reversed )
            return graph.getSourceAnchor(virtualNode);
        else
            return graph.getTargetAnchor(virtualNode);
    }

    /**
     Sets the anchor of the edge on its primary side.
     */
    public void setSideOffset( Point point )
    {
        if( reversed )
            graph.setSourceAnchor(virtualNode, point);
        if( !reversed || LayoutContext.globalFlag )
            graph.setTargetAnchor(virtualNode, point);
    }

    /**
     Returns the anchor of the edge on its secondary side.
     */
    public Point getOppositeOffset()
    {
        if( !reversed )
            return graph.getSourceAnchor(virtualNode);
        else
            return graph.getTargetAnchor(virtualNode);
    }

    /**
     Sets the anchor of the edge on its secondary side.
     */
    public void setOppositeOffset( Point point )
    {
        if( !reversed )
            graph.setSourceAnchor(virtualNode, point);
        if( reversed || LayoutContext.globalFlag )
            graph.setTargetAnchor(virtualNode, point);
    }
}
