package app.layout.routing;

/**
 * A range of partition columns, from start to end.
 */
final class Span {
    private final int start;
    private final int end;

    Span(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
