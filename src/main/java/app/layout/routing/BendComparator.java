package app.layout.routing;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import app.util.IntCompare;
import java.util.Comparator;

/**
 * Builds the edge comparators of a sweep from the positions of the nodes in their layers and the
 * port constraints of the edge ends. The edges at a node are ordered by the position of their
 * other end; an end that is a helper node of the sweep (position -1) is passed through to the
 * other edge at that helper.
 */
class BendComparator {
    private final EdgeInfoMap layering;
    private final int[] positions;
    private final int[] layers;
    private final byte[] sourceSides;
    private final int[] sourceFixed;
    private final byte[] targetSides;
    private final int[] targetFixed;

    private BendComparator(EdgeInfoMap layering, int[] positions, int[] layers, byte[] sourceSides,
                           int[] sourceFixed, byte[] targetSides, int[] targetFixed) {
        this.layering = layering;
        this.positions = positions;
        this.layers = layers;
        this.sourceSides = sourceSides;
        this.sourceFixed = sourceFixed;
        this.targetSides = targetSides;
        this.targetFixed = targetFixed;
    }

    /**
     * Fills the arrays, indexed by node and edge index: position and layer of each node in the
     * table (0 and -1 for the others), and for each edge end the side of its port constraint (-2 for
     * none or any side) and 1 where the constraint is strong. The last two arguments give the
     * direction of the layers (1, 0 for top to bottom); the comparators assume that one.
     */
    static BendComparator create(AbstractGraphLayouter graph, NodeTable table, EdgeInfoMap layering,
                                 int[] positions, int[] layers, byte[] sourceSides, int[] sourceFixed,
                                 byte[] targetSides, int[] targetFixed, byte forward, byte backward) {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            positions[nc.node().index()] = 0;
            layers[nc.node().index()] = -1;
        }
        for (int i = 0; i < table.size(); i++) {
            int position = 0;
            for (NodeCursor nc = table.getNode(i).getNodes().nodes(); nc.ok(); nc.next()) {
                positions[nc.node().index()] = position++;
                layers[nc.node().index()] = i;
            }
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            PortContext context = layering.getPortContext(e);
            CostValue source = context == null ? null : context.getSourceConstraint();
            CostValue target = context == null ? null : context.getTargetConstraint();
            sourceSides[e.index()] = source == null || source.isAnySide() ? -2 : source.getSide();
            sourceFixed[e.index()] = source != null && source.isStrong() ? 1 : 0;
            targetSides[e.index()] = target == null || target.isAnySide() ? -2 : target.getSide();
            targetFixed[e.index()] = target != null && target.isStrong() ? 1 : 0;
        }
        return new BendComparator(layering, positions, layers, sourceSides, sourceFixed, targetSides, targetFixed);
    }

    private Comparator byArray(final int[] values) {
        return (a, b) -> IntCompare.compare(values[((Node) a).index()], values[((Node) b).index()]);
    }

    /**
     * For the edges leaving a node (backward, ordered by their targets) a CompositeComparator,
     * for the edges entering it (ordered by their sources) a LaneOrderComparator.
     */
    Comparator comparator(boolean backward) {
        if (backward) {
            return new CompositeComparator(positions, byArray(layers), byArray(positions),
                    new SlotComparator(targetSides), new LevelComparator(targetFixed),
                    new NodeTypeComparator(sourceSides), new IndexOrderComparator(sourceFixed));
        }
        return new LaneOrderComparator(positions, byArray(layers), byArray(positions),
                new ByteKeyComparator(sourceSides), new NodeTypeComparator(targetSides),
                new LevelComparator(targetFixed), new IndexOrderComparator(sourceFixed), layering);
    }

    /**
     * Parallel edges (same source) are ordered by the parallel order; any other pair, or a pair
     * with a helper node of the sweep as source, ties here.
     */
    static int compareBends(Edge e1, Edge e2, Comparator parallelOrder, int[] positions, EdgeInfoMap layering) {
        Node s1 = e1.source();
        Node s2 = e2.source();
        if (positions[s1.index()] < 0 || positions[s2.index()] < 0 || s1 != s2) {
            return 0;
        }
        return parallelOrder.compare(e1, e2);
    }
}
