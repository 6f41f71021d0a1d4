/*
 * Compares edges, or nodes in one mode, according to a mode byte fixed at construction. It reads
 * positionIndex, which holds a position per node index, and the port points and CostValue of each
 * edge end from the AbstractGraphLayouter that owns the edge. Modes 0 and 1 order by one end's
 * node position and port key, then by the other end's. Modes 3 and 4 compare one port key only,
 * modes 5 and 6 use raw x coordinates, and mode 2 orders nodes. upperOffset and lowerOffset turn a
 * cost value and a point into that integer port key.
 */
package app.layout3;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import app.table.ConstantTable;
import app.util.IntCompare;

import java.util.Comparator;

class ModeComparator implements Comparator {

    private static final long seed = ConstantTable.wrap(-2232588640282029908L, 3422361036951864383L, null).step(79425551634267L);

    public static final byte MODE_FORWARD_OFFSET = 0;

    public static final byte MODE_BACKWARD_OFFSET = 1;

    public static final byte MODE_DIRECT_INDEX = 2;

    public static final byte MODE_INNER_OFFSET = 3;

    public static final byte MODE_OUTER_OFFSET = 4;

    public static final byte MODE_TERTIARY = 5;

    public static final byte MODE_QUATERNARY = 6;

    /**
     * Holds one position per node index. equals and hashCode compare this array by reference.
     */
    protected int[] positionIndex;

    /**
     * Must be one of the MODE_ constants, since any other value makes compare throw
     * IllegalStateException.
     */
    protected byte mode;

    public ModeComparator(int[] positionIndex, byte mode) {
        this.positionIndex = positionIndex;
        this.mode = mode;
    }

    public int compare(Object obj, Object obj2) {
        long key = seed ^ 0x19ddfa362095L;
        switch(this.mode) {
            // Forward mode compares source position, then the source port key from lowerOffset,
            // then target position, then the target port key from upperOffset.
            case 0:
                {
                    Edge edge = (Edge) obj;
                    Edge edge2 = (Edge) obj2;
                    // The cast requires both edges to belong to an AbstractGraphLayouter.
                    AbstractGraphLayouter graphLayouter = (AbstractGraphLayouter) edge.getGraph();
                    Node source = edge.getSource();
                    Node source2 = edge2.getSource();
                    int compare = IntCompare.compare(this.positionIndex[source.getIndex()], this.positionIndex[source2.getIndex()]);
                    if (compare != 0) {
                        return compare;
                    }
                    int compare2 = IntCompare.compare(lowerOffset(CostValue.sourceCost(graphLayouter, edge), graphLayouter.getSourcePoint(edge)), lowerOffset(CostValue.sourceCost(graphLayouter, edge2), graphLayouter.getSourcePoint(edge2)));
                    if (compare2 != 0) {
                        return compare2;
                    }
                    int compare3 = IntCompare.compare(this.positionIndex[edge.getTarget().getIndex()], this.positionIndex[edge2.getTarget().getIndex()]);
                    if (compare3 != 0) {
                        return compare3;
                    }
                    return IntCompare.compare(upperOffset(CostValue.targetCost(graphLayouter, edge), graphLayouter.getTargetPoint(edge)), upperOffset(CostValue.targetCost(graphLayouter, edge2), graphLayouter.getTargetPoint(edge2)));
                }
            // Backward mode mirrors mode 0 with the ends swapped: target position and upperOffset
            // come first, then source position and lowerOffset.
            case 1:
                {
                    Edge edge3 = (Edge) obj;
                    Edge edge4 = (Edge) obj2;
                    AbstractGraphLayouter graphLayouter2 = (AbstractGraphLayouter) edge3.getGraph();
                    Node target = edge3.getTarget();
                    Node target2 = edge4.getTarget();
                    int compare4 = IntCompare.compare(this.positionIndex[target.getIndex()], this.positionIndex[target2.getIndex()]);
                    if (compare4 != 0) {
                        return compare4;
                    }
                    int compare5 = IntCompare.compare(upperOffset(CostValue.targetCost(graphLayouter2, edge3), graphLayouter2.getTargetPoint(edge3)), upperOffset(CostValue.targetCost(graphLayouter2, edge4), graphLayouter2.getTargetPoint(edge4)));
                    if (compare5 != 0) {
                        return compare5;
                    }
                    int compare6 = IntCompare.compare(this.positionIndex[edge3.getSource().getIndex()], this.positionIndex[edge4.getSource().getIndex()]);
                    if (compare6 != 0) {
                        return compare6;
                    }
                    return IntCompare.compare(lowerOffset(CostValue.sourceCost(graphLayouter2, edge3), graphLayouter2.getSourcePoint(edge3)), lowerOffset(CostValue.sourceCost(graphLayouter2, edge4), graphLayouter2.getSourcePoint(edge4)));
                }
            // This is the only mode whose arguments are nodes; every other mode casts its
            // arguments to Edge.
            case 2:
                return IntCompare.compare(this.positionIndex[((Node) obj).getIndex()], this.positionIndex[((Node) obj2).getIndex()]);
            // Compares only the target port keys and ignores node positions.
            case 3:
                {
                    Edge edge5 = (Edge) obj;
                    Edge edge6 = (Edge) obj2;
                    AbstractGraphLayouter graphLayouter3 = (AbstractGraphLayouter) edge5.getGraph();
                    return IntCompare.compare(upperOffset(CostValue.targetCost(graphLayouter3, edge5), graphLayouter3.getTargetPoint(edge5)), upperOffset(CostValue.targetCost(graphLayouter3, edge6), graphLayouter3.getTargetPoint(edge6)));
                }
            // Compares only the source port keys.
            case 4:
                {
                    Edge edge7 = (Edge) obj;
                    Edge edge8 = (Edge) obj2;
                    AbstractGraphLayouter graphLayouter4 = (AbstractGraphLayouter) edge7.getGraph();
                    return IntCompare.compare(lowerOffset(CostValue.sourceCost(graphLayouter4, edge7), graphLayouter4.getSourcePoint(edge7)), lowerOffset(CostValue.sourceCost(graphLayouter4, edge8), graphLayouter4.getSourcePoint(edge8)));
                }
            // Compares source position, then the x of the source points, then the x of the target
            // points, and never consults CostValue.
            case 5:
                {
                    Edge edge9 = (Edge) obj;
                    Edge edge10 = (Edge) obj2;
                    AbstractGraphLayouter graphLayouter5 = (AbstractGraphLayouter) edge9.getGraph();
                    Node source3 = edge9.getSource();
                    Node source4 = edge10.getSource();
                    int compare7 = IntCompare.compare(this.positionIndex[source3.getIndex()], this.positionIndex[source4.getIndex()]);
                    if (compare7 != 0) {
                        return compare7;
                    }
                    int compare8 = IntCompare.compare(graphLayouter5.getSourcePoint(edge9).x, graphLayouter5.getSourcePoint(edge10).x);
                    if (compare8 != 0) {
                        return compare8;
                    }
                    return IntCompare.compare(graphLayouter5.getTargetPoint(edge9).x, graphLayouter5.getTargetPoint(edge10).x);
                }
            // Mirrors mode 5 with the target end compared first.
            case 6:
                {
                    Edge edge11 = (Edge) obj;
                    Edge edge12 = (Edge) obj2;
                    AbstractGraphLayouter graphLayouter6 = (AbstractGraphLayouter) edge11.getGraph();
                    Node target3 = edge11.getTarget();
                    Node target4 = edge12.getTarget();
                    int compare9 = IntCompare.compare(this.positionIndex[target3.getIndex()], this.positionIndex[target4.getIndex()]);
                    if (compare9 != 0) {
                        return compare9;
                    }
                    int compare10 = IntCompare.compare(graphLayouter6.getTargetPoint(edge11).x, graphLayouter6.getTargetPoint(edge12).x);
                    if (compare10 != 0) {
                        return compare10;
                    }
                    return IntCompare.compare(graphLayouter6.getSourcePoint(edge11).x, graphLayouter6.getSourcePoint(edge12).x);
                }
            default:
                throw new IllegalStateException("Unknown mode " + this.mode);
        }
    }

    /**
     * A null cost gives 0. For a disabled cost the coordinates count as 0, and for an enabled one
     * they are truncated to int. The flags are checked in the order outer, inner, center: outer
     * gives 10000 - y, inner gives y - 10000, center gives -20000 - x, and no flag gives x. For
     * example, an enabled outer cost at point (30, 7) gives 9993, and the same point with no flag
     * gives 30.
     */
    public static final int upperOffset(CostValue costValue, Point point) {
        if (costValue == null) {
            return 0;
        }
        int i = costValue.isEnabled() ? (int) point.x : 0;
        int i2 = costValue.isEnabled() ? (int) point.y : 0;
        if (costValue.isOuter()) {
            return 10000 - i2;
        }
        if (costValue.isInner()) {
            return -10000 + i2;
        }
        if (costValue.isCenter()) {
            return -20000 - i;
        }
        return i;
    }

    /**
     * Uses the same scheme as upperOffset with the sign of y flipped and isOpposite in place of
     * isCenter. Outer gives 10000 + y, inner gives -10000 - y, and opposite gives -20000 - x. For
     * example, an enabled inner cost at (30, 7) gives -10007.
     */
    public static final int lowerOffset(CostValue costValue, Point point) {
        if (costValue == null) {
            return 0;
        }
        int i = costValue.isEnabled() ? (int) point.x : 0;
        int i2 = costValue.isEnabled() ? (int) point.y : 0;
        if (costValue.isOuter()) {
            return 10000 + i2;
        }
        if (costValue.isInner()) {
            return -10000 - i2;
        }
        if (costValue.isOpposite()) {
            return -20000 - i;
        }
        return i;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ModeComparator)) {
            return false;
        }
        // Equality requires the same positionIndex array instance, not equal contents, together
        // with the same mode.
        return this == obj || (this.positionIndex == ((ModeComparator) obj).positionIndex && this.mode == ((ModeComparator) obj).mode);
    }

    public int hashCode() {
        // An array's hashCode is its identity hash, which keeps it consistent with the reference
        // comparison in equals.
        return (31 * (this.positionIndex != null ? this.positionIndex.hashCode() : 0)) + this.mode;
    }
}
