/*
 * Tests LabelPlacementStage, which gives each edge-label cell one of its model's places. It keeps
 * clear of nodes and edges only as far as overlap removal asks, and leaves fixed cells where they
 * are. The label helper attaches a polar-model label to the edge and appends a matching Cell to
 * the edge map under the label layout key. The stage reads that map and throws when it is missing.
 * After a run, the place helper turns a cell's box back into its model's place code and checks
 * that the code rebuilds the same box, so each test can say which place was taken.
 */
package app.layout;

import app.Example;
import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.geom.Rect;
import app.geom.SegmentCursor;
import app.graph.Edge;
import app.graph.EdgeSink;
import app.graph.Node;
import app.layout.random.RandomNodeLayouter;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class LabelPlacementStageTest {

    static Node node(CachingLayoutGraph g, double x, double y) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 40, 30);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    /**
     * Adds a 20 x 8 label to the edge, as app.Example reads it, and its cell with the label's box
     * and the flags to the label layout data.
     */
    static Cell label(CachingLayoutGraph g, Edge e, int flags) {
        StyledNode label = new StyledNode();
        label.setStyle(new PolarEdgeLabelModel());
        label.setModelValue(label.getStyle().defaultValue());
        label.setData(label.getStyle().computeLayout(new NodeExtent(20, 8), g.getEdgePath(e), g.getNodeBox(e.source()),
                g.getNodeBox(e.target()), label.getModelValue()));
        // The edge keeps its existing labels and the new one goes last, so repeated calls stack
        // labels on one edge.
        EdgeLabelSpec[] labels = Arrays.copyOf(g.getEdgeNodes(e), g.getEdgeNodes(e).length + 1);
        labels[labels.length - 1] = label;
        g.setEdgeLabels(e, labels);

        // The first label in the graph creates the edge map, and later calls reuse it.
        if (g.getDataProvider(LayoutKeys.LABEL_LAYOUT_KEY) == null) {
            g.addDataProvider(LayoutKeys.LABEL_LAYOUT_KEY, g.createEdgeMap());
        }
        EdgeSink data = (EdgeSink) g.getDataProvider(LayoutKeys.LABEL_LAYOUT_KEY);
        // Cells pile up per edge in the same order as the labels.
        Cell[] cells = data.get(e) == null ? new Cell[0] : (Cell[]) data.get(e);
        cells = Arrays.copyOf(cells, cells.length + 1);
        // The cell starts with a copy of the label's box and takes the given flags as its state.
        cells[cells.length - 1] = new Cell(new OrientedBox(label.getCell()), CellState.of((byte) flags));
        data.set(e, cells);
        return cells[cells.length - 1];
    }

    /** The code of the cell model's place the cell was given; fails if its box is none of them. */
    static int place(CachingLayoutGraph g, Edge e, Cell cell) {
        CellLabelRef model = new CellLabelRef(cell, e);
        EdgePath path = g.getEdgePath(e);
        NodeBox s = g.getNodeBox(e.source()), t = g.getNodeBox(e.target());
        // The code must rebuild the cell's box to within 1e-6; otherwise the box is none of the
        // model's places and the assertion fails.
        Object code = model.computeValue(cell.getBox(), path, s, t);
        assertTrue(OrientedBox.almostEquals(cell.getBox(), model.computeLayout(cell.getBox().getSize(), path, s, t, code), 1e-6));
        return (Integer) code;
    }

    static boolean coversNode(CachingLayoutGraph g, Cell cell) {
        for (Node v : g.getNodeArray()) {
            if (Rect.intersects(cell.getBox().getBounds(), g.getNodeBounds(v))) {
                return true;
            }
        }
        return false;
    }

    static boolean coversEdge(CachingLayoutGraph g, Cell cell) {
        // True if any segment of any edge's full path overlaps the cell's bounds.
        boolean covers = false;
        for (Edge e : g.getEdgeArray()) {
            for (SegmentCursor sc = g.getEdgeFullPath(e).segments(); sc.ok(); sc.next()) {
                covers |= sc.segment().overlaps(cell.getBox().getBounds());
            }
        }
        return covers;
    }

    static void place(CachingLayoutGraph g, boolean removeNodeOverlaps, boolean removeEdgeOverlaps) {
        LabelPlacementStage stage = new LabelPlacementStage();
        stage.getLabelModel().setRemoveNodeOverlaps(removeNodeOverlaps);
        stage.getLabelModel().setRemoveEdgeOverlaps(removeEdgeOverlaps);
        stage.doLayout(g);
    }

    @Test
    public void labelJobGivesEveryCellAFreePlaceOfItsModel() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // All three nodes start at the origin; the seeded random core spreads them before the
        // labels are placed.
        Node a = node(g, 0, 0), b = node(g, 0, 0), c = node(g, 0, 0);
        Edge ab = g.createEdge(a, b), bc = g.createEdge(b, c), ac = g.createEdge(a, c);
        Cell[] cells = {label(g, ab, 0), label(g, ab, 0), label(g, bc, LabelFlagConstants.FLAG_ONE), label(g, ac, 0)};
        Edge[] owners = {ab, ab, bc, ac};

        // The job built from this name is a LabelPlacementStage around a RandomNodeLayouter; the
        // casts rely on that, and seed 7 makes the run repeatable.
        LayoutAlgorithm2 job = Example.createJob("label+random");
        ((RandomNodeLayouter) ((LabelPlacementStage) job).getLayouter()).setSeed(7);
        job.doLayout(g);

        // Each cell must sit on a place of its own model, clear of every node and of every other
        // cell.
        for (int i = 0; i < cells.length; i++) {
            place(g, owners[i], cells[i]);
            assertFalse(coversNode(g, cells[i]));
            for (int j = i + 1; j < cells.length; j++) {
                assertFalse(Rect.intersects(cells[i].getBox().getBounds(), cells[j].getBox().getBounds()));
            }
        }
    }

    @Test
    public void labelsAvoidNodesAndEdgesOnlyWithOverlapRemoval() {
        // remove 0 is no overlap removal, 1 is nodes only, and 2 is nodes and edges.
        for (int remove = 0; remove < 3; remove++) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node a = node(g, 0, 0), b = node(g, 800, 0);
            Edge e = g.createEdge(a, b);
            Cell cell = label(g, e, LabelFlagConstants.FLAG_TWO);
            // a node on the preferred place near the target, left of the edge
            node(g, 760, -20);

            // remove > 0 turns on node overlap removal, and remove > 1 adds edge overlap removal.
            place(g, remove > 0, remove > 1);

            // off: the preferred place on the node; nodes only: the place on the edge; both: right of it
            assertEquals(remove == 0, coversNode(g, cell));
            assertEquals(remove == 1, coversEdge(g, cell));
        }
    }

    @Test
    public void fixedCellKeepsItsBoxAndIsAvoided() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Edge e = g.createEdge(node(g, 0, 0), node(g, 800, 0));
        // The extra flag is what makes this cell fixed in this test: its box must come back as the
        // very same object.
        Cell fixed = label(g, e, LabelFlagConstants.FLAG_TWO | LabelFlagConstants.FLAG_SIXTEEN);
        Cell free = label(g, e, LabelFlagConstants.FLAG_TWO);
        // the fixed label stands on the free one's preferred place, near the target left of the edge
        StyledNode label = (StyledNode) g.getEdgeNodes(e)[0];
        // The edge's first label switches to a cell-based model with value 4, and the fixed cell
        // takes the resulting box, which covers the free cell's preferred place.
        label.setStyle(new CellLabelRef(fixed, e));
        label.setModelValue(Integer.valueOf(4));
        label.setData(label.getStyle().computeLayout(new NodeExtent(20, 8), g.getEdgePath(e), g.getNodeBox(e.source()),
                g.getNodeBox(e.target()), label.getModelValue()));
        fixed.setOrientedBox(new OrientedBox(label.getCell()));
        OrientedBox before = fixed.getBox();

        place(g, true, true);

        // The same object, not just an equal box.
        assertSame(before, fixed.getBox());
        assertFalse(Rect.intersects(fixed.getBox().getBounds(), free.getBox().getBounds()));
        // Kept off its preferred place by the fixed cell, the free cell gets the place with code
        // 256.
        assertEquals(256, place(g, e, free));
    }

    @Test
    public void cellsTakeTheirPreferredPlaceFirst() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Edge e = g.createEdge(node(g, 0, 0), node(g, 800, 0));
        Cell atSource = label(g, e, LabelFlagConstants.FLAG_ONE);
        Cell anywhere = label(g, e, 0);
        Cell atTarget = label(g, e, LabelFlagConstants.FLAG_TWO);

        place(g, true, true);

        // left of the edge near the source, in the middle and near the target
        assertEquals(1, place(g, e, atSource));
        assertEquals(2, place(g, e, anywhere));
        assertEquals(4, place(g, e, atTarget));
    }

    /**
     * Without a map under the label layout key, the stage throws IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void graphWithoutLabelLayoutDataIsRefused() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        g.createEdge(node(g, 0, 0), node(g, 100, 0));
        new LabelPlacementStage().doLayout(g);
    }
}
