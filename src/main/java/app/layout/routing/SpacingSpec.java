/*
 * Declares a port spacing layout. It takes a start, an end, margins, spacing and length limits,
 * collects edges, and hands out successive offsets through nextOffset. It also converts pairs of
 * doubles into coordinates, offsets and points. A second group of methods repeats such queries
 * under other names.
 */
package app.layout.routing;

interface SpacingSpec {
    void setEnd(double d);

    void placeEdge(app.graph.Edge edge);

    double getLength();

    app.geom.Point toPoint(double d, double d2);

    void setSpacing(double d);

    int getPortCount();

    double getOffset(double d, double d2);

    void setStart(double d);

    void addEdge(app.graph.Edge edge);

    double getStart();

    double getCoordinate(double d, double d2);

    app.geom.Point toRelativePoint(double d, double d2);

    void setMaximumLength(double d);

    app.graph.EdgeList getEdges();

    double nextOffset();

    void setMinimumLength(double d);

    double getMargin();

    void setMargin(double d);

    double getFullLength();

    void setLeadingMargin(double d);

    void setTrailingMargin(double d);

    double getMinimumLength();

    // the names the callers of the port layouts use

    int getCount();

    double getExtent();

    double getRightBound();

    app.geom.Point computeOffsetPoint(double d, double d2);

    void setFirstNode(app.graph.Edge edge);
}
