package app.layout2;

import app.geom.Point;

class PairBound extends BoundChain {

    /**
     * No host. Any method that reads or moves the host throws NullPointerException.
     */
    PairBound() {
        super(null);
    }
    /**
     * Create a chain with one bound for each of the given contexts,
     * spanning the context's start and end point.
     * @param start the context of the first bound
     * @param end the context of the second bound, also the host of this chain
     */
    PairBound(LayoutContext start, LayoutContext end) {
        // The end context becomes the host, so shifts move the end context.
        super(end);

        RoutingBound rb = new RoutingBound();
        rb.addPoint(new Point(start.getStartX(),start.getStartY()));
        rb.addPoint(new Point(start.getEndX(),start.getEndY()));
        addBound(rb);

        RoutingBound rb2 = new RoutingBound();
        rb2.addPoint(new Point(end.getStartX(),end.getStartY()));
        rb2.addPoint(new Point(end.getEndX(),end.getEndY()));
        addBound(rb2);
    }

}
