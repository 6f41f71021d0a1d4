package app.table;

import app.geom.Point;

/**
 * Stand-in (graph view layer, not rebuilt): a node being dragged, seen through its left and right
 * axes; an axis turns a drag offset into view coordinates from its anchor.
 */
public class BaseNode {
    private final Axis leftAxis;
    private final Axis rightAxis;

    public BaseNode(Point left, Point right) {
        this.leftAxis = new Axis(left);
        this.rightAxis = new Axis(right);
    }

    static Axis getLeftAxis(BaseNode bn) {
        return bn.leftAxis;
    }

    static Axis getRightAxis(BaseNode bn) {
        return bn.rightAxis;
    }

    static final class Axis {
        private final Point anchor;

        Axis(Point anchor) {
            this.anchor = anchor;
        }

        double convertX(double dx) {
            return anchor.x + dx;
        }

        double convertY(double dy) {
            return anchor.y + dy;
        }
    }
}
