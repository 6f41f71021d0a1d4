package app.geom;

/**
 * Receives pairs of elements, for example the pairs of overlapping rectangles.
 */
public interface PairVisitor {
    void visit(Object a, Object b);
}
