package app.table;

import app.geom.Point;
import java.awt.Color;
import java.util.List;

/**
 * Stand-in (graph view layer, not rebuilt): the view's set of drag handles, with the colour they
 * are drawn in, the drag position, and the origin and offset of the current drag.
 */
public class HandleContainer {
    private final List handles;
    private final Color color;
    private final Point position;
    private final Point origin;
    private final double offsetX;
    private final double offsetY;
    public boolean visible = true;

    public HandleContainer(List handles, Color color, Point position, Point origin, double offsetX, double offsetY) {
        this.handles = handles;
        this.color = color;
        this.position = position;
        this.origin = origin;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Point getPosition() {
        return position;
    }

    static List getHandles(HandleContainer hc) {
        return hc.handles;
    }

    static Color getColor(HandleContainer hc) {
        return hc.color;
    }

    static boolean isVisible(HandleContainer hc) {
        return hc.visible;
    }

    static Point getOrigin(HandleContainer hc) {
        return hc.origin;
    }

    static double getOffsetX(HandleContainer hc) {
        return hc.offsetX;
    }

    static double getOffsetY(HandleContainer hc) {
        return hc.offsetY;
    }
}
