package app.layout;

import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of an edge label given by label layout data ({@link Cell}): nine upright places along
 * the edge, near its source, at its middle and near its target (at 5, 50 and 95 percent of its
 * length), each left of the edge, on it or right of it. The model value is the code of the place,
 * an Integer: 1, 2, 4 (source, middle, target) on the left, 8, 16, 32 on the edge, 64, 128, 256 on
 * the right.
 */
class CellLabelRef implements SideStrategy {
    /** The gap between a label beside its edge and the edge. */
    private static final double DISTANCE = 2;
    private static final int[] CODES = {1, 2, 4, 8, 16, 32, 64, 128, 256};

    private final Cell cell;

    /**
     * @param cell the label's layout data, whose preferred placement gives the default place
     * @param edge the label's edge, whose path the model is given on each call
     */
    CellLabelRef(Cell cell, Edge edge) {
        this.cell = cell;
    }

    /** The preferred place of the cell (source, target or middle), left of the edge. */
    public Object defaultValue() {
        switch (cell.getPlacement().position()) {
            case LabelFlagConstants.FLAG_ONE:
                return Integer.valueOf(1);
            case LabelFlagConstants.FLAG_TWO:
                return Integer.valueOf(4);
            default:
                return Integer.valueOf(2);
        }
    }

    public OrientedBox computeLayout(NodeExtent labelSize, EdgePath path, NodeBox source, NodeBox target, Object value) {
        int code = ((Integer) value).intValue();
        int side = code < 8 ? 1 : (code < 64 ? 0 : -1);
        int along = side == 1 ? code : (side == 0 ? code >> 3 : code >> 6);
        double fraction = along == 1 ? 0.05 : (along == 2 ? 0.5 : 0.95);

        List<Point> points = new ArrayList<>();
        points.add(new Point(source.getX() + source.getWidth() / 2 + path.getSourcePoint().x,
                source.getY() + source.getHeight() / 2 + path.getSourcePoint().y));
        for (int i = 0; i < path.bendCount(); i++) {
            points.add(path.getBend(i));
        }
        points.add(new Point(target.getX() + target.getWidth() / 2 + path.getTargetPoint().x,
                target.getY() + target.getHeight() / 2 + path.getTargetPoint().y));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distanceTo(points.get(i));
        }
        // the point at the fraction of the length, and the direction of its segment
        double rest = fraction * length;
        Point p = points.get(0);
        double dx = 1, dy = 0;
        for (int i = 1; i < points.size(); i++) {
            Point a = points.get(i - 1), b = points.get(i);
            double d = a.distanceTo(b);
            if (d == 0) {
                continue;
            }
            dx = (b.x - a.x) / d;
            dy = (b.y - a.y) / d;
            p = new Point(a.x + dx * Math.min(rest, d), a.y + dy * Math.min(rest, d));
            if (rest <= d) {
                break;
            }
            rest -= d;
        }
        // the left normal on screen (y down) is (dy, -dx); the label clears the edge by DISTANCE
        double w = labelSize.getWidth(), h = labelSize.getHeight();
        double offset = side * ((Math.abs(dy) * w + Math.abs(dx) * h) / 2 + DISTANCE);
        OrientedBox box = new OrientedBox(0, 0, w, h);
        box.setCenter(p.x + dy * offset, p.y - dx * offset);
        return box;
    }

    /** The code of the place whose center lies nearest to the box's center. */
    public Object computeValue(OrientedBox box, EdgePath path, NodeBox source, NodeBox target) {
        Integer best = null;
        double least = Double.POSITIVE_INFINITY;
        for (int i = 0; i < CODES.length; i++) {
            Integer code = Integer.valueOf(CODES[i]);
            double d = computeLayout(box.getSize(), path, source, target, code).getCenter().distanceTo(box.getCenter());
            if (d < least) {
                least = d;
                best = code;
            }
        }
        return best;
    }

    public NodeList createLabelList(EdgeLabelSpec label, EdgePath path, NodeBox source, NodeBox target) {
        NodeList list = new NodeList();
        for (int i = 0; i < CODES.length; i++) {
            Integer code = Integer.valueOf(CODES[i]);
            list.add(new EdgeLabelBox(computeLayout(label.getCell().getSize(), path, source, target, code), code, label,
                    label.getSide().isFlipped()));
        }
        return list;
    }
}
