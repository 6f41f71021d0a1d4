/*
 * Delegates to a core layout and afterwards, only when the layouter reports the tree core, copies
 * one point per edge into a map that getBendPoint reads. The map is created once per stage and
 * written only in doLayout, so a lookup reflects the latest layout that wrote that edge.
 */
package app.layout.family;

import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.layout.AbstractGraphLayouter;
import app.util.MapFactory;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.graph.NodeCursor;
import app.geom.Point;

/**
 * Runs the core layout, then, when the tree core is used, stores each edge's first bend (its target
 * point when it has none) as its bend point for getBendPoint.
 */
class EdgeBendStage extends AbstractLayoutStage {
    /**
     * This map is never cleared, so an edge from an earlier layout keeps its old point until it is
     * overwritten.
     */
    private EdgeSink edgeBendPoints;
    private final FamilyTreeLayouter layouter;

    EdgeBendStage(FamilyTreeLayouter layouter, LayoutAlgorithm2 core) {
        super(core);
        this.layouter = layouter;
        this.edgeBendPoints = MapFactory.createEdgeMap();
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    public Point getBendPoint(Edge edge) {
        return (Point)this.edgeBendPoints.get(edge);
    }

    public void doLayout(AbstractGraphLayouter graph) {
        boolean instrumented = FamilyTreeLayouter.instrumented;
        // This call must come before the copy below, which reads the routes it produces.
        this.getLayouter().doLayout(graph);
        if(FamilyTreeLayouter.usesTreeCoreOf(this.layouter)) {
            NodeCursor nodes = graph.nodes();

            // Each edge is reached once, through its source's out-edges.
            while(nodes.valid()) {
                EdgeCursor edges = nodes.current().outEdges();

                while(edges.valid()) {
                    Edge edge = edges.currentEdge();
                    // A full point list starts with the source point, hence index 1.
                    this.edgeBendPoints.put(edge, graph.getEdgeFullList(edge).get(1));
                    edges.next();
                    if(instrumented) {
                        return;
                    }

                    if(instrumented) {
                        break;
                    }
                }

                nodes.next();
                if(instrumented) {
                    break;
                }
            }

        }
    }
}
