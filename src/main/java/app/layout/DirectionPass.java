package app.layout;

import app.geom.Point;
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

    public boolean canLayout(AbstractGraphLayouter graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(AbstractGraphLayouter graph) {
        apply(graph);
        delegateLayout(graph);
        undo(graph);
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
