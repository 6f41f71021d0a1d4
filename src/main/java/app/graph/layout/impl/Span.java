package app.graph.layout.impl;

/**
 * A horizontal span at row y from x1 to x2.
 */
class Span {
    int y;

    /**
     * Both ends are kept as given; nothing here orders x1 and x2.
     */
    int x1;

    int x2;

    Span(int y, int x1, int x2) {
        this.y = y;
        this.x1 = x1;
        this.x2 = x2;
    }

    /**
     * @return a readable form of the span
     */
    public String toString() {
        return "y=" + y + " x1=" + x1 + " x2=" + x2;
    }
}
