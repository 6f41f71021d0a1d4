package app.layout;

import app.geom.Anchor;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;

/**
 * The orientation stage: the core always lays out top to bottom (orientation 0); for orientation
 * 1, 2 or 3 the graph is turned into the core's frame before the core runs and turned back by 90,
 * 180 or 270 degrees afterwards, so that the core's downward direction points right, up or left.
 */
public class DirectionPass extends AbstractLayoutStage {
    private byte orientation;

    public DirectionPass() {
    }

    public DirectionPass(byte orientation) {
        this.orientation = orientation;
    }

    public void setOrientation(byte orientation) {
        this.orientation = orientation;
    }

    public byte getOrientation() {
        return orientation;
    }

    public byte getDirection() {
        return getOrientation();
    }

    public void setDirection(int direction) {
        setOrientation((byte) direction);
    }

    /**
     * Whether the sides of the direction are also mirrored. This pass only turns, so never.
     */
    boolean needsRotation(byte direction) {
        return false;
    }

    /** The anchor turned into the core's frame. */
    Anchor toDirection(Anchor anchor) {
        Point p = turn(anchor.getX(), anchor.getY(), (4 - orientation) % 4);
        return new Anchor(p.getX(), p.getY());
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return canDelegateLayout(graph);
    }

    /**
     * While the core runs, the port constraints name their sides in the core's frame.
     */
    public void doLayout(AbstractGraphLayouter graph) {
        prepare(graph);
        BoolMap sources = graph.getDataProvider(EdgeDataKeys.SOURCE_KEY);
        BoolMap targets = graph.getDataProvider(EdgeDataKeys.TARGET_KEY);
        if (sources != null) {
            graph.addDataProvider(EdgeDataKeys.SOURCE_KEY, new RotatedStateMap(this, sources));
        }
        if (targets != null) {
            graph.addDataProvider(EdgeDataKeys.TARGET_KEY, new RotatedStateMap(this, targets));
        }
        delegateLayout(graph);
        if (sources != null) {
            graph.addDataProvider(EdgeDataKeys.SOURCE_KEY, sources);
        }
        if (targets != null) {
            graph.addDataProvider(EdgeDataKeys.TARGET_KEY, targets);
        }
        finish(graph);
    }

    /**
     * Turns the graph from the given orientation into the core's frame.
     */
    public void apply(AbstractGraphLayouter graph) {
        transform(graph, (4 - orientation) % 4);
    }

    /**
     * Turns the core's result into the given orientation.
     */
    public void undo(AbstractGraphLayouter graph) {
        transform(graph, orientation);
    }

    protected void prepare(AbstractGraphLayouter graph) {
        apply(graph);
    }

    protected void finish(AbstractGraphLayouter graph) {
        undo(graph);
    }

    /** Turns (x, y) by quarter turns that take the downward direction (0, 1) to (1, 0) each. */
    private static Point turn(double x, double y, int quarters) {
        switch (quarters & 3) {
            case 1:
                return new Point(y, -x);
            case 2:
                return new Point(-x, -y);
            case 3:
                return new Point(-y, x);
            default:
                return new Point(x, y);
        }
    }

    private static void transform(AbstractGraphLayouter graph, int quarters) {
        if (quarters % 4 == 0) {
            return;
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Point c = turn(graph.getNodeCenterX(nc.node()), graph.getNodeCenterY(nc.node()), quarters);
            if (quarters % 2 == 1) {
                graph.setNodeSizeXY(nc.node(), graph.getNodeHeight(nc.node()), graph.getNodeWidth(nc.node()));
            }
            graph.setNodeCenterXY(nc.node(), c.getX(), c.getY());
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            EdgePath path = graph.getEdgePath(ec.edge());
            for (int i = 0; i < path.bendCount(); i++) {
                Point b = path.getBend(i);
                Point t = turn(b.getX(), b.getY(), quarters);
                path.setPoint(i, t.getX(), t.getY());
            }
            Point s = path.getSourceOffset();
            if (s != null) {
                path.setSourceOffset(turn(s.getX(), s.getY(), quarters));
            }
            Point t = path.getTargetOffset();
            if (t != null) {
                path.setTargetOffset(turn(t.getX(), t.getY(), quarters));
            }
        }
    }
}
