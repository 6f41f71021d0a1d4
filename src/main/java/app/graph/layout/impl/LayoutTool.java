package app.graph.layout.impl;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.layout.IterationSchedule;
import app.graph.layout.LayoutEngine;
import app.graph.layout.SpacingPolicy;
import app.layout.AbstractGraphLayouter;
import app.layout.MultiStageLayouter;
import app.layout.graph.LayoutKeys;
import app.layout.grouping.BoundsProvider;
import app.util.SeededRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * The organic layout: a force-directed LayoutEngine inside the stages of this package. Nodes with
 * a spacing (app.layout.Spacing) are laid out enlarged by it; groups are laid out by the group
 * mode; an output restriction bounds the result; in compact mode remaining overlaps of selected
 * nodes are removed in the time left. Without incremental mode the nodes are first scattered at
 * random; with it the layout starts from the current positions, and only nodes lying on the center
 * of an earlier node are scattered. Under SELECTED the graph may mark the nodes that move; the
 * others stay (none is scattered then).
 */
public class LayoutTool extends MultiStageLayouter implements ConditionalOwner {
    /** Marks the nodes that may move (getBool true). */
    public static final Object SELECTED = LayoutKeys.SELECTED_NODES_KEY;
    /** The smallest distance kept between nodes. */
    private static final double MIN_DISTANCE = 10;
    private double tolerance = 0.01;
    private boolean incremental;
    private boolean compact;
    private double factor;
    private double spacingX = LayoutEngine.DEFAULT_SPACING_X;
    private double spacingY = LayoutEngine.DEFAULT_SPACING_Y;
    private long maximumDuration = 30000;
    private byte groupMode;
    private BoundsProvider groupBounds;
    private OutputRestriction restriction;
    private LayoutEngine engine;

    /** The run ends once no node moves farther than this in a step, in the graph's coordinates. */
    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /** How much shorter than the spacing edges are, from 0 to 1: 0.5 makes them 3/4 of it. */
    public void setFactor(double factor) {
        this.factor = factor;
    }

    /** The edge length wanted, shortened by the factor; never below the mean node size plus the minimum distance. */
    public void setSpacingX(double spacingX) {
        this.spacingX = spacingX;
    }

    public void setSpacingY(double spacingY) {
        this.spacingY = spacingY;
    }

    public void setMaximumDuration(long maximumDuration) {
        this.maximumDuration = maximumDuration;
    }

    public void setOutputRestriction(OutputRestriction restriction) {
        this.restriction = restriction;
    }

    /** See {@link ConditionalOwner#getMode()}. */
    public void setGroupMode(byte groupMode) {
        this.groupMode = groupMode;
    }

    public byte getMode() {
        return groupMode;
    }

    /** The bounds of the groups in group mode 2; null: the box around their contents. */
    public void setGroupBounds(BoundsProvider groupBounds) {
        this.groupBounds = groupBounds;
    }

    public BoundsProvider getBoundsSource() {
        return groupBounds;
    }

    /**
     * Builds the engine from the current settings; doLayout does it as well.
     */
    public void run() {
        engine = new LayoutEngine(false);
        SpacingPolicy spacing = new SpacingPolicy();
        spacing.setMinSpacing(MIN_DISTANCE);
        engine.addStep(spacing);
        engine.setSpacingX(spacingX * (1 - factor / 2));
        engine.setSpacingY(spacingY * (1 - factor / 2));
        IterationSchedule schedule = new IterationSchedule();
        schedule.setThreshold(tolerance);
        schedule.setDuration(maximumDuration);
        engine.setStrategy(schedule);
        if (restriction != null) {
            restriction.applyRestriction(engine);
        }
    }

    protected boolean checkLayoutCore(AbstractGraphLayouter graph) {
        return true;
    }

    protected void layoutCore(AbstractGraphLayouter graph) {
        long start = System.currentTimeMillis();
        run();
        if (graph.nodeCount() > 0) {
            double width = 0;
            double height = 0;
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                width += graph.getNodeWidth(nc.node());
                height += graph.getNodeHeight(nc.node());
            }
            engine.setSpacingX(Math.max(engine.getSpacingX(), width / graph.nodeCount() + MIN_DISTANCE));
            engine.setSpacingY(Math.max(engine.getSpacingY(), height / graph.nodeCount() + MIN_DISTANCE));
        }
        if (graph.getDataProvider(SELECTED) == null) {
            // An incremental run keeps the drawing it is given, but nodes on the center of an
            // earlier one carry no place of their own: they are scattered like a new layout.
            double side = Math.sqrt(graph.nodeCount()) * (spacingX + spacingY) / 2;
            Set<Point> centers = new HashSet<>();
            NodeList scattered = new NodeList();
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                if (!incremental || !centers.add(graph.getCenter(nc.node()))) {
                    scattered.add(nc.node());
                }
            }
            new RandomPlacement(new SeededRandom(42L), side).place(graph, scattered.nodes());
        }
        if (restriction != null) {
            restriction.includeShapes(engine, graph);
        }
        ConditionalLayout groups = new ConditionalLayout(this, (ConditionalLayoutAccess) null);
        groups.setLayouter(TimeoutLayout.create(engine, MIN_DISTANCE, maximumDuration, (byte) (compact ? 1 : 0), start));
        new StatePreservingLayout(groups, (StatePreservingAccess) null).doLayout(graph);
        if (restriction != null) {
            restriction.excludeShapes(engine, graph);
        }
    }

    /** Gives the node the size and place of the rectangle. */
    public static void applyNodeLayout(Node node, Rect layout, AbstractGraphLayouter graph) {
        graph.setNodeSizeXY(node, layout.getWidth(), layout.getHeight());
        graph.setNodeLocationXY(node, layout.getX(), layout.getY());
    }
}
