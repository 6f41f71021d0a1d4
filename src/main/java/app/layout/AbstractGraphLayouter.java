/*
 * Keeps each node's box and each edge's path in objects that subclasses supply through getNodeBox
 * and getEdgePath, and builds all node and edge geometry on top of them. Edge end points are
 * stored as offsets from the end node's center. That means a node should be placed before its edge
 * ends are set, and moving a node later carries those ends along with it. Bend lists can be read
 * or written as ShapeInfo or as NodeList. computeBoundingBox covers the node boxes and the bend
 * points. Many public members are other names that forward to these core accessors.
 */
package app.layout;

import app.graph.Graph;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Cursor;
import app.graph.NodeList;
import app.graph.EdgeList;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.Edge;
import app.geom.Point;
import app.geom.ShapeInfo;
import app.geom.NodeExtent;
import app.geom.Rect;
import app.geom.PointCursor;
import app.util.GraphCopyFactory;

import java.awt.Rectangle;
import java.util.ArrayList;

public abstract class AbstractGraphLayouter extends Graph implements LayoutModel {
    /**
     * Built on the first call to getStrategy and reused after that. If createStrategy returns
     * null, the next call tries again.
     */
    private LabelMapper cachedStrategy;
    // When set, the loops below stop after their first pass.
    public static boolean fastPath;
    // Other names of the same always-false flag, as callers read it.
    public static boolean guard;
    public static boolean fastMode;

    public AbstractGraphLayouter() {
    }

    /**
     * Passes every node of the given graph to the two-argument constructor.
     */
    public AbstractGraphLayouter(AbstractGraphLayouter newGraph) {
        this(newGraph, newGraph.nodes());
    }

    public AbstractGraphLayouter(AbstractGraphLayouter oldGraph, Cursor nodeCursor) {
        super(oldGraph, nodeCursor);
    }

    protected abstract GraphCopyFactory createLayerFactory();

    /**
     * Creates the strategy lazily, so createStrategy is only called when it is first needed.
     */
    LabelMapper getStrategy() {
        if (this.cachedStrategy == null) {
            this.cachedStrategy = createStrategy();
        }

        return this.cachedStrategy;
    }

    protected abstract LabelMapper createStrategy();

    public abstract NodeBox getNodeBox(Node n);

    public abstract EdgePath getEdgePath(Edge e);

    public abstract LabelModelProvider[] getNodeEdges(Node n);

    public abstract EdgeLabelSpec[] getEdgeNodes(Edge e);

    public abstract Node getEdgeSource(LabelModelProvider owner);

    public abstract Edge getPathOwner(EdgeLabelSpec e);

    /**
     * Adapts the Object-typed calls to the typed abstract accessors by casting. An argument of the
     * wrong type throws ClassCastException.
     */
    public NodeBox nodeBoxOf(Object node) {
        return getNodeBox((Node) node);
    }

    public EdgePath edgePathOf(Object edge) {
        return getEdgePath((Edge) edge);
    }

    public LabelModelProvider[] nodeEdgesOf(Object node) {
        return getNodeEdges((Node) node);
    }

    public EdgeLabelSpec[] edgeNodesOf(Object edge) {
        return getEdgeNodes((Edge) edge);
    }


    /**
     * The center is the box's top-left plus half its size. For example, a box at x=10 with width
     * 30 has a center x of 25.
     */
    public double getNodeCenterX(Node v) {
        NodeBox box = getNodeBox(v);
        return box.getX() + box.getWidth() / 2.0D;
    }

    public double getNodeCenterY(Node v) {
        NodeBox box = getNodeBox(v);
        return box.getY() + box.getHeight() / 2.0D;
    }

    public Point getNodeCenter(Node v) {
        return new Point(getNodeCenterX(v), getNodeCenterY(v));
    }

    public double getNodeX(Node v) {
        return getNodeBox(v).getX();
    }

    public double getNodeY(Node v) {
        return getNodeBox(v).getY();
    }

    public Point getNodeTopLeft(Node v) {
        NodeBox box = getNodeBox(v);
        return new Point(box.getX(), box.getY());
    }

    public double getNodeWidth(Node v) {
        return getNodeBox(v).getWidth();
    }

    public double getNodeHeight(Node v) {
        return getNodeBox(v).getHeight();
    }

    public NodeExtent getNodeSize(Node v) {
        return new NodeExtent(getNodeWidth(v), getNodeHeight(v));
    }

    public Rect getNodeBounds(Node v) {
        return new Rect(getNodeTopLeft(v), getNodeSize(v));
    }

    public void setNodeCenter(Node v, Point p) {
        setNodeCenterXY(v, p.getX(), p.getY());
    }

    /**
     * Keeps the size and moves the top-left corner. For example, a 30 by 40 box centered at (25,
     * 40) gets the location (10, 20).
     */
    public void setNodeCenterXY(Node v, double x, double y) {
        NodeBox box = getNodeBox(v);
        box.setLocation(x - box.getWidth() / 2.0D, y - box.getHeight() / 2.0D);
    }

    /**
     * Resizing keeps the top-left corner fixed, so the center moves by half the change in size.
     */
    public void setNodeSizeXY(Node v, double width, double height) {
        getNodeBox(v).setSize(width, height);
    }

    public void setNodeSize(Node v, NodeExtent size) {
        setNodeSizeXY(v, size.getWidth(), size.getHeight());
    }

    public void setNodeLocationXY(Node v, double x, double y) {
        getNodeBox(v).setLocation(x, y);
    }

    public void setNodeLocation(Node v, Point loc) {
        setNodeLocationXY(v, loc.getX(), loc.getY());
    }

    /**
     * Shifts the box by (dx, dy) from its current top-left corner. The size is unchanged.
     */
    public void moveNode(Node v, double dx, double dy) {
        NodeBox box = getNodeBox(v);
        box.setLocation(box.getX() + dx, box.getY() + dy);
    }

    /**
     * Copies the bends in order into a list sized to the bend count. Only inner points are
     * returned; the end points are not included.
     */
    public ShapeInfo getEdgeBendList(Edge e) {
        boolean fast = fastPath;
        EdgePath info = getEdgePath(e);
        ArrayList l = new ArrayList(info.bendCount());

        for (int i = 0; i < info.bendCount(); i++) {
            l.add(info.getBend(i));

            if (fast) {
                break;
            }
        }

        return new ShapeInfo(l);
    }

    public NodeList getEdgeBendCollection(Edge e) {
        boolean fast = fastPath;
        EdgePath info = getEdgePath(e);
        NodeList l = new NodeList();

        for (int i = 0; i < info.bendCount(); i++) {
            if (fast) {
                return l;
            }
            l.add(info.getBend(i));

            if (fast) {
                break;
            }
        }

        return l;
    }

    /**
     * Builds the whole route: the computed source point, then each bend, then the computed target
     * point.
     */
    public ShapeInfo getEdgeFullPath(Edge e) {
        boolean fast = fastPath;
        ArrayList l = new ArrayList();
        l.add(getSourcePoint(e));
        Cursor pc = getEdgeBendList(e).points();

        while (true) {
            if (pc.valid()) {
                l.add(pc.current());
                pc.next();

                if (fast) {
                    break;
                }

                if (!fast) {
                    continue;
                }
            }

            l.add(getTargetPoint(e));

            break;
        }

        return new ShapeInfo(l);
    }

    /**
     * Has the same order as getEdgeFullPath but returns a NodeList. Even an edge with no bends
     * yields two points.
     */
    public NodeList getEdgeFullList(Edge e) {
        boolean fast = fastPath;
        NodeList l = new NodeList();
        l.add(getSourcePoint(e));
        Cursor pc = getEdgeBendList(e).points();

        while (pc.valid()) {
            l.add(pc.current());
            pc.next();

            if (fast) {
                return l;
            }

            if (fast) {
                break;
            }
        }

        l.add(getTargetPoint(e));

        return l;
    }

    /**
     * Treats the first point as the source, the last as the target, and every point between them
     * as a bend. The old bends are cleared first.
     */
    public void setBends(Edge e, ShapeInfo infos) {
        boolean fast = fastPath;
        EdgePath info = getEdgePath(e);
        info.clearBends();
        PointCursor pc = infos.points();
        // The source offset is measured against the source node's current center, so the node must
        // already be placed.
        setSourcePoint(e, pc.point());
        Point lastPoint = infos.last();

        // The loop stops at the first element that is the same object as last, compared by
        // reference rather than by coordinates.
        for (pc.next(); pc.current() != lastPoint; pc.next()) {
            Point q = pc.point();
            info.addBend(q.getX(), q.getY());

            if (fast) {
                return;
            }

            if (fast) {
                break;
            }
        }

        // The last point becomes the target end and is never added as a bend.
        setTargetPoint(e, lastPoint);
    }

    public void setBends(Edge e, NodeList infos) {
        boolean fast = fastPath;
        EdgePath info = getEdgePath(e);
        info.clearBends();
        Cursor pc = infos.cursor();
        setSourcePoint(e, (Point) pc.current());
        Point lastPoint = (Point) infos.last();

        for (pc.next(); pc.current() != lastPoint; pc.next()) {
            Point q = (Point) pc.current();
            info.addBend(q.getX(), q.getY());

            if (fast) {
                return;
            }

            if (fast) {
                break;
            }
        }

        setTargetPoint(e, lastPoint);
    }

    /** Sets the full path, end points included: {@link #setBends(Edge, NodeList)}. */
    public void setEdgeFullList(Edge e, NodeList points) {
        setBends(e, points);
    }

    /**
     * Replaces only the bends. Every point in the list becomes a bend, and the edge's end offsets
     * stay as they were.
     */
    public void setInnerBends(Edge e, ShapeInfo infos) {
        boolean fast = fastPath;
        EdgePath info = getEdgePath(e);
        info.clearBends();
        PointCursor pc = infos.points();

        while (true) {
            if (pc.valid()) {
                Point q = pc.point();
                info.addBend(q.getX(), q.getY());
            } else {
                break;
            }
            pc.next();

            if (fast) {
                break;
            }
        }
    }

    public void setInnerBends(Edge e, NodeList infos) {
        boolean fast = fastPath;
        EdgePath info = getEdgePath(e);
        info.clearBends();
        // Walks the linked cells from the head until the next cell is null.
        ListCell pc = infos.head();

        while (true) {
            if (pc != null) {
                Point q = (Point) pc.value();
                info.addBend(q.getX(), q.getY());
            } else {
                break;
            }
            pc = pc.next();

            if (fast) {
                break;
            }
        }
    }

    /**
     * Converts both absolute points to offsets from the current centers of their end nodes.
     */
    public void setEndPoints(Edge e, Point sp, Point tp) {
        setSourcePoint(e, sp);
        setTargetPoint(e, tp);
    }

    /** Whether the edge has bends. */
    public boolean hasBends(Edge e) {
        return getEdgePath(e).bendCount() > 0;
    }

    /** Removes the bends of the edge; its end points stay. */
    public void clearEdgeBends(Edge e) {
        getEdgePath(e).clearBends();
    }

    public void removeRoute(Edge e) {
        clearEdgeBends(e);
    }

    /** Same as hasBends. */
    public boolean hasRoute(Edge e) {
        return hasBends(e);
    }

    public void clearRoute(Edge e) {
        clearEdgeBends(e);
    }

    /** Turns the layout feature named by the key on: the graph holds TRUE under the key. */
    public void enableLayout(Object key) {
        addDataProvider(key, app.util.ConstantProviders.create(Boolean.TRUE));
    }

    /** Before the ends of an edge are changed: puts it back into the graph if it is out. */
    public void beginEdge(Edge e) {
        if (!isEdgeValid(e)) {
            reinsertEdge(e);
        }
    }

    /** After the ends of an edge were changed: the bends of its old route go. */
    public void finishEdge(Edge e) {
        clearEdgeBends(e);
    }

    /** A helper node a phase is done with leaves the graph with its edges. */
    public void relayoutNode(Node v) {
        removeNode(v);
    }

    /** The source offset; (0, 0) when the end is at the center. */
    public Point getSourceAnchor(Edge e) {
        return getEdgePath(e).getSourcePoint();
    }

    /** The target offset; (0, 0) when the end is at the center. */
    public Point getTargetAnchor(Edge e) {
        return getEdgePath(e).getTargetPoint();
    }

    /** Same as setSourceOffset. */
    public void setSourceAnchor(Edge e, Point offset) {
        setSourceOffset(e, offset);
    }

    /** Same as setTargetOffset. */
    public void setTargetAnchor(Edge e, Point offset) {
        setTargetOffset(e, offset);
    }

    /** Same as getSourceOffset: the port relative to the node center. */
    public Point getSourcePort(Edge e) {
        return getSourceOffset(e);
    }

    /** Same as getTargetOffset. */
    public Point getTargetPort(Edge e) {
        return getTargetOffset(e);
    }

    public Point getSourceOffset(Edge e) {
        return getEdgePath(e).getSourceOffset();
    }

    public Point getTargetOffset(Edge e) {
        return getEdgePath(e).getTargetOffset();
    }

    public void setSourceOffset(Edge e, Point offset) {
        getEdgePath(e).setSourceOffset(offset);
    }

    public void setTargetOffset(Edge e, Point offset) {
        getEdgePath(e).setTargetOffset(offset);
    }

    /**
     * With no stored offset the edge starts at the source node's center. Otherwise the offset is
     * added to that center. For example, center (25, 40) with offset (10, 0) gives (35, 40).
     */
    public Point getSourcePoint(Edge e) {
        Point offset = getEdgePath(e).getSourceOffset();
        if (offset == null) {
            return getNodeCenter(e.source());
        }
        return new Point(getNodeCenterX(e.source()) + offset.getX(),
                getNodeCenterY(e.source()) + offset.getY());
    }

    /** Whether the edge is in the graph (not hidden). */
    public boolean isRouted(Edge e) {
        return isEdgeValid(e);
    }

    /** Same as getSourcePoint. */
    public Point getEdgeStart(Edge e) {
        return getSourcePoint(e);
    }

    /** Same as getTargetPoint. */
    public Point getEdgeEnd(Edge e) {
        return getTargetPoint(e);
    }

    /** Same as setSourcePoint. */
    public void setEdgeStart(Edge e, Point p) {
        setSourcePoint(e, p);
    }

    /** Same as setTargetPoint. */
    public void setEdgeEnd(Edge e, Point p) {
        setTargetPoint(e, p);
    }

    /** Same as setSourcePoint: the point of a port candidate. */
    public void setCandidateStart(Edge e, Point p) {
        setSourcePoint(e, p);
    }

    /** Same as setTargetPoint. */
    public void setCandidateEnd(Edge e, Point p) {
        setTargetPoint(e, p);
    }

    /** Same as getSourcePoint. */
    public Point getEdgeBeginPoint(Edge e) {
        return getSourcePoint(e);
    }

    /** Same as getTargetPoint. */
    public Point getEdgeEndPoint(Edge e) {
        return getTargetPoint(e);
    }

    /**
     * Mirrors getSourcePoint, using the target node and the target offset.
     */
    public Point getTargetPoint(Edge e) {
        Point offset = getEdgePath(e).getTargetOffset();
        if (offset == null) {
            return getNodeCenter(e.target());
        }
        return new Point(getNodeCenterX(e.target()) + offset.getX(),
                getNodeCenterY(e.target()) + offset.getY());
    }

    /**
     * Stores the point as an offset from the source node's center. For example, point (35, 40) on
     * a node centered at (25, 40) is stored as (10, 0).
     */
    public void setSourcePoint(Edge e, Point p) {
        Point offset = new Point(p.getX() - getNodeCenterX(e.source()),
                p.getY() - getNodeCenterY(e.source()));
        getEdgePath(e).setSourceOffset(offset);
    }

    /**
     * Stores the point relative to the target node's center, so later moves of that node carry the
     * end with it.
     */
    public void setTargetPoint(Edge e, Point p) {
        Point offset = new Point(p.getX() - getNodeCenterX(e.target()),
                p.getY() - getNodeCenterY(e.target()));
        getEdgePath(e).setTargetOffset(offset);
    }

    public EdgeList createEmptyGraphInfo() {
        return new EdgeList(edges());
    }


    public Rectangle getBoundingBox() {
        return computeBoundingBox();
    }

    /**
     * Takes the minimum and maximum over each node box's corners and each bend point, then rounds
     * outward to whole numbers.
     */
    public Rectangle computeBoundingBox() {
        boolean fast = fastPath;
        // The start values equal Double.MAX_VALUE and its negation, so any real coordinate
        // replaces them. The check below relies on this.
        double minX = 1.7976931348623157E308D;
        double minY = 1.7976931348623157E308D;
        double maxX = -1.7976931348623157E308D;
        double maxY = -1.7976931348623157E308D;

        AbstractGraphLayouter localFastPathGraph = this;
        for (NodeCursor pc = nodes(); pc.valid(); pc.next()) {
            Point q = getNodeTopLeft(pc.node());

            if (fast) {
                break;
            }
            NodeExtent r = getNodeSize(pc.node());
            minX = Math.min(q.getX(), minX);
            minY = Math.min(q.getY(), minY);
            maxX = Math.max(q.getX() + r.getWidth(), maxX);
            maxY = Math.max(q.getY() + r.getHeight(), maxY);
        }

        EdgeCursor normEc = localFastPathGraph.edges();

        while (normEc.valid()) {
            Edge curEdge = normEc.edge();
            // Only bends count here. The edge end points are not added, since they usually lie
            // within the node boxes already counted.
            Cursor pc = getEdgeBendList(curEdge).pointsCursor();

            while (pc.valid()) {
                Point q = (Point) pc.current();
                minX = Math.min(q.getX(), minX);
                minY = Math.min(q.getY(), minY);
                maxX = Math.max(q.getX(), maxX);
                maxY = Math.max(q.getY(), maxY);
                pc.next();

                if (fast) {
                    break;
                }
            }

            normEc.next();

            if (fast) {
                break;
            }
        }

        // If nothing was visited (no nodes and no bends), the minimum is never lowered, and an
        // empty rectangle with negative size is returned.
        if (minX == Double.MAX_VALUE && minY == Double.MAX_VALUE) {
            return new Rectangle(0, 0, -1, -1);
        }

        // Floor and ceiling round outward so the rectangle covers every point. For example, a node
        // at (1.5, 2.2) of size 3 by 4 gives x=1, y=2, width 4, height 5.
        double minXi = Math.floor(minX);
        double minYi = Math.floor(minY);
        double maxXi = Math.ceil(maxX);
        double maxYi = Math.ceil(maxY);
        return new Rectangle((int) minXi, (int) minYi, (int) (maxXi - minXi), (int) (maxYi - minYi));
    }

    // Other spellings of the node geometry members above, as callers name them.

    public double getWidth(Node v) {
        return getNodeWidth(v);
    }

    public double getHeight(Node v) {
        return getNodeHeight(v);
    }

    public double getX(Node v) {
        return getNodeX(v);
    }

    public double getY(Node v) {
        return getNodeY(v);
    }

    public double getCenterX(Node v) {
        return getNodeCenterX(v);
    }

    public double getCenterY(Node v) {
        return getNodeCenterY(v);
    }

    public Point getCenter(Node v) {
        return getNodeCenter(v);
    }

    public void setCenter(Node v, Point p) {
        setNodeCenter(v, p);
    }

    public void setCenter(Node v, double x, double y) {
        setNodeCenterXY(v, x, y);
    }

    public void setLocation(Node v, double x, double y) {
        setNodeLocationXY(v, x, y);
    }

    public void setSize(Node v, double width, double height) {
        setNodeSizeXY(v, width, height);
    }

    public NodeBox getNodeLayout(Node v) {
        return getNodeBox(v);
    }

    public EdgePath getEdgeLayout(Edge e) {
        return getEdgePath(e);
    }

    public NodeList getBends(Edge e) {
        return getEdgeBendCollection(e);
    }

    public NodeList getPath(Edge e) {
        return getEdgeFullList(e);
    }
}
