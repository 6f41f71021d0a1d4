package app.layout.routing;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import app.layout.EdgePath;

/**
 * Routes the self-loops of one node orthogonally round it, from the end points they have: out
 * of the start side (the one nearest to the start point), round the corners between the sides,
 * into the end side (the one the side mapper gives). Each loop keeps
 * clear of the node and of the loops routed before it by the distances the graph's mappers give
 * (keys below), plus the room of its labels. A loop between opposite sides goes round clockwise
 * in an even mode, counter-clockwise in an odd one.
 */
class Segmenter {
    /** Edge mapper: vertical distance to the next loop. */
    static final Object GAP_MAPPER = "app.layout.routing.Segmenter.GAP_MAPPER";
    /** Edge mapper: room of the labels beside the loop. */
    static final Object WIDTH_MAPPER = "app.layout.routing.Segmenter.WIDTH_MAPPER";
    /** Node mapper: distance of the first loop from the node. */
    static final Object LENGTH_MAPPER = "app.layout.routing.Segmenter.LENGTH_MAPPER";
    /** Edge mapper: horizontal distance to the next loop. */
    static final Object EXTENT_MAPPER = "app.layout.routing.Segmenter.EXTENT_MAPPER";
    /** Edge mapper: place of the loop at its node, from the inside. */
    static final Object RANK_MAPPER = "app.layout.routing.Segmenter.RANK_MAPPER";
    /** Edge mapper: shortest first and last piece. */
    static final Object EXTENT_MIN_MAPPER = "app.layout.routing.Segmenter.EXTENT_MIN_MAPPER";
    /** Edge mapper: the side (a CostValue) of the end of the loop (NodeMapper). */
    static final Object SIDE_MAPPER = "app.layout.routing.Segmenter.SIDE_MAPPER";

    private final double gapX;
    private final double gapY;
    private EdgeInfoMap edgeInfos;
    private byte side;
    private int mode;

    Segmenter(double gapX, double gapY) {
        this.gapX = gapX;
        this.gapY = gapY;
    }

    void setEdgeInfos(EdgeInfoMap edgeInfos) {
        this.edgeInfos = edgeInfos;
    }

    /** The orientation of the layout. */
    void setSide(byte side) {
        this.side = side;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Routes the loops in the cells from first on and reports the sides they took to ports and
     * the side of their labels to cells. The caller grows the node borders (bounds) by the routes.
     */
    void routeNode(AbstractGraphLayouter g, Node n, ClusterId first, PortSink ports, CellSink cells,
                   Bounds[] bounds, StyleSource2 styles, GridAligner grid) {
        BoolMap gaps = g.getDataProvider(GAP_MAPPER);
        BoolMap widths = g.getDataProvider(WIDTH_MAPPER);
        BoolMap lengths = g.getDataProvider(LENGTH_MAPPER);
        BoolMap extents = g.getDataProvider(EXTENT_MAPPER);
        BoolMap ranks = g.getDataProvider(RANK_MAPPER);
        BoolMap minima = g.getDataProvider(EXTENT_MIN_MAPPER);
        BoolMap sides = g.getDataProvider(SIDE_MAPPER);
        double x0 = g.getNodeX(n);
        double y0 = g.getNodeY(n);
        double x1 = x0 + g.getNodeWidth(n);
        double y1 = y0 + g.getNodeHeight(n);
        for (ClusterId c = first; c != null; c = c.next()) {
            Edge e = (Edge) c.getValue();
            if (e.source() != n || e.target() != n) {
                continue;
            }
            int rank = ranks == null ? 0 : Math.max(0, ranks.getInt(e));
            double base = Math.max(gapX, Math.max(lengths == null ? 0 : lengths.getDouble(n), minima == null ? 0 : minima.getDouble(e)));
            double room = widths == null ? 0 : widths.getDouble(e);
            double dx = grid.ceilToGrid(base + rank * (extents == null ? gapX : extents.getDouble(e)) + room);
            double dy = grid.ceilToGrid(base + rank * (gaps == null ? gapY : gaps.getDouble(e)) + room);
            double[] frame = {y0 - dy, x1 + dx, y1 + dy, x0 - dx};
            Point s = g.getSourcePoint(e);
            Point t = g.getTargetPoint(e);
            int is = sideOf(s, x0, y0, x1, y1);
            int it = Bits.rotate(((CostValue) sides.get(e)).getSide(), 0);
            int turn = (4 + it - is) & 3;
            boolean clockwise = turn == 1 || (turn == 2 && (mode & 1) == 0);
            EdgePath path = g.getEdgePath(e);
            path.clearBends();
            Point p = outside(s, is, frame);
            path.addBend(p.getX(), p.getY());
            for (int k = is; k != it; k = (k + (clockwise ? 1 : 3)) & 3) {
                int next = (k + (clockwise ? 1 : 3)) & 3;
                int right = clockwise ? k : next;
                // the corner between side right and the side clockwise after it
                path.addBend(right == 0 || right == 1 ? frame[1] : frame[3], right == 1 || right == 2 ? frame[2] : frame[0]);
            }
            p = outside(t, it, frame);
            path.addBend(p.getX(), p.getY());
            ports.accept(e, true, CostValue.of(Bits.maskOf(is)));
            ports.accept(e, false, CostValue.of(Bits.maskOf(it)));
            cells.place(e, styles.cellsOf(g, e), clockwise);
        }
    }

    /** The side (0 top, 1 right, 2 bottom, 3 left) of the box nearest to the point. */
    private static int sideOf(Point p, double x0, double y0, double x1, double y1) {
        double[] d = {Math.abs(p.getY() - y0), Math.abs(p.getX() - x1), Math.abs(p.getY() - y1), Math.abs(p.getX() - x0)};
        int best = 0;
        for (int i = 1; i < 4; i++) {
            if (d[i] < d[best]) {
                best = i;
            }
        }
        return best;
    }

    /** The point moved straight out of its side onto the frame. */
    private static Point outside(Point p, int side, double[] frame) {
        return side == 0 || side == 2 ? new Point(p.getX(), frame[side]) : new Point(frame[side], p.getY());
    }
}
