/*
 * Tests EdgeLabelLayout, which runs a core layouter and carries node and edge labels along with
 * the moves of their owners. Its switches choose which kind of label is carried, and labels that
 * the ignored key marks stay where they are. The Shift core moves each node by (100, 50), so a
 * carried label should shift by the same amount. Further tests check that the label models turn a
 * box into a model value and back into the same box. They also check that an upside-down box is
 * turned upright about its centre, and that PortCostCalculator weighs candidates by their
 * preferred-placement flags.
 */
package app.layout;

import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import org.junit.Test;

import static org.junit.Assert.*;

public class LabelLayoutTest {

    /** A core that moves every node by (100, 50). */
    static class Shift implements LayoutAlgorithm2 {
        public boolean canLayout(AbstractGraphLayouter graph) {
            return true;
        }

        public void doLayout(AbstractGraphLayouter graph) {
            for (Node v : graph.getNodeArray()) {
                graph.moveNode(v, 100, 50);
            }
        }
    }

    /**
     * A 40x30 node placed at location (x, y).
     */
    static Node node(CachingLayoutGraph g, double x, double y) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 40, 30);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    /**
     * Compares two points coordinate by coordinate, to within 1e-9.
     */
    static void near(Point expected, Point actual) {
        assertEquals(expected.x, actual.x, 1e-9);
        assertEquals(expected.y, actual.y, 1e-9);
    }

    @Test
    public void labelsFollowTheirOwners() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 200, 0), c = node(g, 100, 100);
        // a and b have in-edges before e: the stage reaches e only by walking all edges of a node
        g.createEdge(c, a);
        g.createEdge(c, b);
        Edge e = g.createEdge(a, b);
        // Node label with a free model whose box starts at x 5; the checks below read how far that
        // box moved.
        LabeledNode nodeLabel = new LabeledNode();
        nodeLabel.setLabel(new NodeLabelModel());
        nodeLabel.setModelValue(new Vector4(5, 5));
        nodeLabel.setData(new OrientedBox(5, 15, 20, 10));
        g.setNodeLabel(a, nodeLabel);
        StyledNode edgeLabel = new StyledNode();
        edgeLabel.setStyle(new PolarEdgeLabelModel());
        edgeLabel.setModelValue(edgeLabel.getStyle().defaultValue());
        edgeLabel.setData(edgeLabel.getStyle().computeLayout(new NodeExtent(30, 10), g.getEdgePath(e),
                g.getNodeBox(a), g.getNodeBox(b), edgeLabel.getModelValue()));
        g.setEdgeLabels(e, new EdgeLabelSpec[] {edgeLabel});
        // Centre of the edge label before the run; later checks expect it moved by the same offset
        // as the nodes.
        Point edgeLabelBefore = edgeLabel.getCell().getCenter();

        EdgeLabelLayout stage = new EdgeLabelLayout();
        stage.setLayouter(new Shift());
        stage.setPlaceEdgeLabels(true);
        stage.setNodeLabelsEnabled(true);
        stage.doLayout(g);

        // The node label moved with node a: x 5 + 100 = 105, and y also moved by 50, to 55.
        assertEquals(105, nodeLabel.getLabelBox().getX(), 1e-9);
        assertEquals(55, nodeLabel.getLabelBox().getY(), 1e-9);
        near(new Point(edgeLabelBefore.x + 100, edgeLabelBefore.y + 50), edgeLabel.getCell().getCenter());
        // The stage takes away the label providers it registered for the core once the run ends.
        assertNull(g.getDataProvider(LayoutKeys.EDGE_LABELS));
        assertNull(g.getDataProvider(LayoutKeys.NODE_LABELS));
        // each switch puts back only its own labels
        stage.setPlaceNodeLabels(false);
        // Second run with node labels off: nodes move a further (100, 50), and the edge label
        // follows to +200/+100, while the node label box stays at x 105.
        stage.doLayout(g);
        assertEquals(105, nodeLabel.getLabelBox().getX(), 1e-9);
        near(new Point(edgeLabelBefore.x + 200, edgeLabelBefore.y + 100), edgeLabel.getCell().getCenter());
        stage.setPlaceNodeLabels(true);
        stage.setPlaceEdgeLabels(false);
        // Third run with only node labels: the node label catches up to 5 + 3 * 100 = 305, while
        // the edge label, no longer placed, stays at +200/+100.
        stage.doLayout(g);
        assertEquals(305, nodeLabel.getLabelBox().getX(), 1e-9);
        near(new Point(edgeLabelBefore.x + 200, edgeLabelBefore.y + 100), edgeLabel.getCell().getCenter());
    }

    @Test
    public void ignoredLabelsStayWhereTheyAre() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0);
        LabeledNode kept = new LabeledNode(), moved = new LabeledNode();
        for (LabeledNode l : new LabeledNode[] {kept, moved}) {
            l.setLabel(new NodeLabelModel());
            l.setModelValue(new Vector4(5, 5));
            l.setData(new OrientedBox(5, 15, 20, 10));
        }
        g.setNodeLabels(a, new LabelModelProvider[] {kept, moved});
        // The ignored key answers true only for kept, so of the two labels on the same node only
        // moved is shifted.
        g.addDataProvider(LayoutKeys.IGNORED, new app.util.MapAdapter() {
            public Object get(Object label) {
                return Boolean.valueOf(label == kept);
            }
        });
        EdgeLabelLayout stage = new EdgeLabelLayout();
        stage.setLayouter(new Shift());
        stage.setNodeLabelsEnabled(true);
        stage.doLayout(g);
        assertEquals(5, kept.getLabelBox().getX(), 1e-9);
        assertEquals(105, moved.getLabelBox().getX(), 1e-9);
    }

    @Test
    public void withoutCoreNothingHappens() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        node(g, 0, 0);
        EdgeLabelLayout stage = new EdgeLabelLayout();
        // With no core set, canLayout is false and doLayout registers no edge-label provider.
        assertFalse(stage.canLayout(g));
        stage.doLayout(g);
        assertNull(g.getDataProvider(LayoutKeys.EDGE_LABELS));
    }

    @Test
    public void modelsTurnTheirValuesBackIntoTheSameBox() {
        NodeBox node = new DefaultNodeBounds(10, 20, 40, 30);
        NodeExtent size = new NodeExtent(30, 10);
        NodeLabelModel free = new NodeLabelModel();
        // A box turned away from the axes, so the free model's round trip must keep the rotation
        // as well as the place.
        OrientedBox turned = new OrientedBox(12, 8, 30, 10, 0.6, -0.8);
        assertTrue(OrientedBox.almostEquals(turned, free.computeLayout(size, node, free.computeValue(turned, node)), 1e-9));

        // A model with both inside positions and all positions; each listed position value must
        // survive a layout-then-value round trip.
        LabelPositionModel positions = new LabelPositionModel(LabelPositionModel.INSIDE_POSITIONS | LabelPositionModel.ALL_POSITIONS);
        for (int i = 0; i < LabelPositionModel.positionValues.length; i++) {
            Integer pos = LabelPositionModel.positionValues[i];
            assertEquals(pos, positions.computeValue(positions.computeLayout(size, node, pos), node));
        }
        LabeledNode label = new LabeledNode();
        label.setData(new OrientedBox(0, 10, 30, 10));
        // For a label with this box, this model offers 17 candidate placements.
        assertEquals(17, positions.createLabelList(label, node).size());

        DefaultEdgePath path = new DefaultEdgePath();
        path.addBend(30, 100);
        PolarEdgeLabelModel polar = new PolarEdgeLabelModel();
        OrientedBox box = new OrientedBox(50, 60, 30, 10);
        // The polar edge model is given the one-bend path and both end boxes; turning its value
        // back into a box must give the same box.
        Object value = polar.computeValue(box, path, node, new DefaultNodeBounds(200, 200, 40, 30));
        assertTrue(OrientedBox.almostEquals(box,
                polar.computeLayout(size, path, node, new DefaultNodeBounds(200, 200, 40, 30), value), 1e-9));
    }

    @Test(expected = IllegalArgumentException.class)
    public void invalidBoundsAreRefused() {
        // A NaN coordinate makes computeValue throw IllegalArgumentException.
        new LabelPositionModel().computeValue(new OrientedBox(Double.NaN, 0, 10, 10), new DefaultNodeBounds(0, 0, 10, 10));
    }

    @Test
    public void upsideDownBoxesAreTurnedUpright() {
        // Box with up vector (0, 1); after normalizing, its up y is -1 and its centre is
        // unchanged, so it has turned half a turn about its centre.
        OrientedBox box = new OrientedBox(10, 10, 30, 10, 0, 1);
        Point center = box.getCenter();
        BoundsCalculator.normalizeAngle(box);
        assertEquals(-1, box.getUpY(), 1e-9);
        near(center, box.getCenter());
    }

    @Test
    public void candidatesAreRatedByPreferredPlacement() {
        PortCostCalculator cost = new PortCostCalculator();
        // A node label candidate weighs 1.0.
        assertEquals(1.0, cost.weight(new NodeLabelBox(null, null, new LabeledNode(), false)), 0);
        StyledNode atSource = new StyledNode();
        // The combined flags give position 1 and a flipped side; the weight check below depends on
        // both.
        atSource.setFlagsByte((byte) (LabelFlagConstants.FLAG_ONE | LabelFlagConstants.FLAG_EIGHT));
        assertEquals(1, atSource.getFlags().position());
        assertTrue(atSource.getSide().isFlipped());
        // without an offset or side model the candidate counts as lying at the source
        assertEquals(1.0, cost.weight(new EdgeLabelBox(null, null, atSource, false)), 1e-9);
        StyledNode central = new StyledNode();
        central.setFlagsByte(LabelFlagConstants.FLAG_FOUR);
        // A label flagged FLAG_FOUR weighs 0.0, the other end from the source-placed label's 1.0.
        assertEquals(0.0, cost.weight(new EdgeLabelBox(null, null, central, false)), 1e-9);
        try {
            // Null flags must throw IllegalArgumentException.
            atSource.setFlags(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
