package app.layout;

import app.Example;
import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.geom.SegmentCursor;
import app.layout.random.RandomNodeLayouter;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class LabelPlacementStageTest {

    static Node node(CachingLayoutGraph g, double x, double y) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 40, 30);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    /** Adds a 30 x 10 label of the model to the node, at the model's default place. */
    static LabeledNode nodeLabel(CachingLayoutGraph g, Node v, NodeLabelStrategy model) {
        LabeledNode label = new LabeledNode();
        label.setLabel(model);
        label.setModelValue(model.defaultValue());
        label.setData(model.computeLayout(new NodeExtent(30, 10), g.getNodeBox(v), label.getModelValue()));
        List<LabelModelProvider> all = new ArrayList<>(Arrays.asList(g.getNodeEdges(v)));
        all.add(label);
        g.setNodeLabels(v, all.toArray(new LabelModelProvider[0]));
        return label;
    }

    static StyledNode edgeLabel(CachingLayoutGraph g, Edge e, EdgeLabelStrategy model, CellState flags) {
        StyledNode label = new StyledNode();
        label.setStyle(model);
        label.setFlags(flags);
        label.setModelValue(model.defaultValue());
        label.setData(model.computeLayout(new NodeExtent(20, 8), g.getEdgePath(e), g.getNodeBox(e.source()),
                g.getNodeBox(e.target()), label.getModelValue()));
        g.setEdgeLabels(e, new EdgeLabelSpec[] {label});
        return label;
    }

    static boolean coversNode(CachingLayoutGraph g, LabelPlacement label) {
        for (Node v : g.getNodeArray()) {
            if (Rect.intersects(label.getLabelBox(), g.getNodeBounds(v))) {
                return true;
            }
        }
        return false;
    }

    static void place(CachingLayoutGraph g, boolean removeOverlaps) {
        LabelPlacementStage stage = new LabelPlacementStage();
        stage.getLabelModel().setRemoveNodeOverlaps(removeOverlaps);
        stage.getLabelModel().setRemoveEdgeOverlaps(removeOverlaps);
        stage.doLayout(g);
    }

    @Test
    public void labelJobGivesEveryLabelAFreeBoxOfItsModel() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 0, 0), c = node(g, 0, 0);
        Edge ab = g.createEdge(a, b), bc = g.createEdge(b, c);
        List<LabeledNode> nodeLabels = Arrays.asList(nodeLabel(g, a, new NodeLabelModel()),
                nodeLabel(g, a, new NodeLabelModel()), nodeLabel(g, b, new NodeLabelModel()),
                nodeLabel(g, c, new LabelPositionModel()));
        List<StyledNode> edgeLabels = Arrays.asList(
                edgeLabel(g, ab, new PolarEdgeLabelModel(), CellState.of((byte) 0)),
                edgeLabel(g, bc, new PolarEdgeLabelModel(), CellState.of((byte) 0)));

        LayoutAlgorithm2 job = Example.createJob("label+random");
        ((RandomNodeLayouter) ((LabelPlacementStage) job).getLayouter()).setSeed(7);
        job.doLayout(g);

        List<LabelPlacement> all = new ArrayList<>();
        for (LabeledNode label : nodeLabels) {
            // placed through its model: the box is the one its model value gives at the node
            Node owner = g.getEdgeSource(label);
            assertTrue(OrientedBox.almostEquals(label.getCell(), label.getModelParameter().computeLayout(
                    label.getCell().getSize(), g.getNodeBox(owner), label.getModelValue()), 1e-6));
            all.add(label);
        }
        for (Node v : new Node[] {a, b}) {
            for (LabelModelProvider label : g.getNodeEdges(v)) {
                assertFalse(coversNode(g, label));
            }
        }
        for (StyledNode label : edgeLabels) {
            Edge e = g.getPathOwner(label);
            assertTrue(OrientedBox.almostEquals(label.getCell(), label.getStyle().computeLayout(label.getCell().getSize(),
                    g.getEdgePath(e), g.getNodeBox(e.source()), g.getNodeBox(e.target()), label.getModelValue()), 1e-6));
            all.add(label);
        }
        for (int i = 0; i < all.size(); i++) {
            for (int j = i + 1; j < all.size(); j++) {
                assertFalse(Rect.intersects(all.get(i).getLabelBox(), all.get(j).getLabelBox()));
            }
        }
    }

    @Test
    public void labelsAvoidNodesOnlyWithOverlapRemoval() {
        for (boolean remove : new boolean[] {true, false}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node a = node(g, 100, 100);
            // a neighbour right where the first candidate of a's label lies (left of a, at its top)
            node(g, 50, 90);
            LabeledNode label = nodeLabel(g, a, new NodeLabelModel());

            place(g, remove);

            assertEquals(!remove, coversNode(g, label));
        }
    }

    @Test
    public void labelsAvoidEdgesOnlyWithOverlapRemoval() {
        for (boolean remove : new boolean[] {true, false}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node a = node(g, 100, 100), b = node(g, 100, 300);
            Edge e = g.createEdge(a, b);
            // the edge runs down through the candidates left of a
            g.getEdgePath(e).addBend(81, 60);
            g.getEdgePath(e).addBend(81, 330);
            LabeledNode label = nodeLabel(g, a, new NodeLabelModel());

            place(g, remove);

            boolean onEdge = false;
            for (SegmentCursor sc = g.getEdgeFullPath(e).segments(); sc.ok(); sc.next()) {
                onEdge |= sc.segment().overlaps(label.getLabelBox());
            }
            assertEquals(!remove, onEdge);
        }
    }

    @Test
    public void fixedLabelKeepsItsBoxAndIsAvoided() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 100, 100);
        LabeledNode fixed = nodeLabel(g, a, new NodeLabelModel());
        // the fixed label stands where the free one's first candidate lies
        fixed.setData(new OrientedBox(66, 110, 30, 10));
        fixed.setModelValue(fixed.getModelParameter().computeValue(fixed.getCell(), g.getNodeBox(a)));
        LabeledNode free = nodeLabel(g, a, new NodeLabelModel());
        OrientedBox before = new OrientedBox(fixed.getCell());
        NodeMap ignored = g.createNodeMap();
        ignored.setBool(fixed, true);
        g.addDataProvider(LayoutKeys.IGNORED, ignored);

        place(g, true);

        assertTrue(OrientedBox.almostEquals(before, fixed.getCell(), 0));
        assertFalse(Rect.intersects(fixed.getLabelBox(), free.getLabelBox()));
        assertFalse(coversNode(g, free));
    }

    @Test
    public void candidatesAreTakenByPriority() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 800, 0);
        Edge e = g.createEdge(a, b);
        Cell cell = new Cell(new OrientedBox(0, 0, 20, 8), CellState.of(LabelFlagConstants.FLAG_TWO));
        StyledNode label = edgeLabel(g, e, new CellLabelRef(cell, e), cell.getPlacement());
        label.setModelValue(Integer.valueOf(16));

        place(g, true);
        // preferred near the target: the first such place, left of the edge
        assertEquals(Integer.valueOf(4), label.getModelValue());

        // a node on that place: the one right of the edge, as the place on the edge covers it
        node(g, 760, -20);
        place(g, true);
        assertEquals(Integer.valueOf(256), label.getModelValue());
    }
}
