/*
 * Routes edges across layers by putting a dummy node on each edge, sweeping the nodes with two
 * comparators, and then copying the resulting port sides and end nodes back onto the original
 * edges. runPhase sets the order. collectEdges builds the dummy-to-edge map. buildComparators
 * derives a forward and a backward comparator from that map. sweepLayers hands each type-0 node to
 * the subclass's sweepNode. assignPorts writes each dummy's incident edges back onto its original
 * edge and then relayouts every dummy. Direction and gap are copied into the tie-breakers only
 * when the comparators are built, so they must be set before runPhase.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.Comparator;

public abstract class AbstractSweepPhase implements SweepPhase {
    /**
     * Direction byte and gap handed to each SweepComparator tie-breaker; they start at 0 and 4.
     */
    private byte direction = 0;
    private int gap = 4;

    protected AbstractSweepPhase() {
        this.direction = 0;
        this.gap = 4;
    }

    public int getGap() {
        return this.gap;
    }

    /**
     * Not range-checked; the value is passed as is to the SweepComparators built on the next
     * runPhase.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public byte getDirection() {
        return this.direction;
    }

    @Override
    public abstract void applyPhase(AbstractGraphLayouter layouter, NodeTable table, EdgeInfoMap info, LayoutOperations ops);

    @Override
    public void runPhase(AbstractGraphLayouter layouter, NodeTable table, EdgeInfoMap info, LayoutOperations ops) {
        // The map must exist before the comparators, because buildComparators marks every dummy in
        // it as -1 in the projection and assignPorts later walks the same map.
        NodeEdgeMap map = this.collectEdges(layouter, table, info, ops);
        Comparator[] comparators = this.buildComparators(map, layouter, table, info);
        // Index 0 holds the forward comparator and index 1 the backward one, matching the array
        // buildComparators returns.
        this.sweepLayers(comparators[0], comparators[1], layouter, table, info, ops);
        this.assignPorts(map, layouter, info, ops);
    }

    protected void sweepLayers(Comparator comparator1, Comparator comparator2, AbstractGraphLayouter layouter,
                               NodeTable table, EdgeInfoMap info, LayoutOperations ops) {
        boolean FLAG = LayoutContext.FLAG;
        // type supplies the starting layer index 0; the loop reads it once, before it is reused to
        // hold each node's type.
        int type = 0;

        // Layers run from 0 upward and nodes within a layer in list order; only nodes whose
        // NodeData type is 0 reach sweepNode.
        for (int layer = type; layer < table.size(); ++layer) {
            LayoutState lt = table.getNode(layer);
            ClusterId cursor = lt.getNodes().firstCell();

            while (cursor != null) {
                Node cur = (Node) cursor.value();
                type = info.get(cur).getType();
                if (FLAG) {
                    break;
                }

                if (type == 0) {
                    this.sweepNode(cur, comparator1, comparator2, layouter, info, ops);
                }

                cursor = cursor.next();
                if (FLAG) {
                    break;
                }
            }

            if (FLAG) {
                break;
            }
        }

    }

    /**
     * Called once per type-0 node in layer order, with the forward comparator first and the
     * backward one second.
     */
    protected abstract void sweepNode(Node node, Comparator comparator1, Comparator comparator2,
                                      AbstractGraphLayouter layouter, EdgeInfoMap info, LayoutOperations ops);

    /**
     * Walks the edges of every node that has any, but creates a dummy only when the current node
     * is the edge's source, so meeting the edge again from its target adds nothing.
     */
    protected NodeEdgeMap collectEdges(AbstractGraphLayouter layouter, NodeTable table, EdgeInfoMap info, LayoutOperations ops) {
        boolean FLAG = LayoutContext.FLAG;
        NodeEdgeMap map = new NodeEdgeMap();

        Edge edge;
        for (int layer = 0; layer < table.size(); ++layer) {
            LayoutState lt = table.getNode(layer);
            ClusterId cursor = lt.getNodes().firstCell();

            while (cursor != null) {
                Node cur = (Node) cursor.value();
                NodeData data = info.get(cur);
                // Nodes whose edge count is zero are skipped without reading their edge cursor.
                if (data.getEdgeCount() > 0) {
                    ClusterId edgeCursor = data.getEdgeCursor();

                    while (edgeCursor != null) {
                        edge = (Edge) edgeCursor.value();
                        boolean isSource = edge.source().equals(cur);
                        if (FLAG) {
                            break;
                        }

                        // each edge leaving this node gets a dummy node between its ends
                        if (isSource) {
                            Node dummy = layouter.createDummyNode();
                            map.put(dummy, edge);
                            // For a fixed edge the dummy is the first argument of both calls, with
                            // the flag pair false,true; otherwise the real source and target come
                            // first, with true,false.
                            if (info.get(edge).isFixed()) {
                                ops.linkEdge(dummy, cur, edge, false, true);
                                ops.attachEdge(dummy, edge.target(), edge, false, true);
                                if (FLAG) {
                                    ops.attachEdge(cur, dummy, edge, true, false);
                                    ops.linkEdge(edge.target(), dummy, edge, true, false);
                                }
                            } else {
                                ops.attachEdge(cur, dummy, edge, true, false);
                                ops.linkEdge(edge.target(), dummy, edge, true, false);
                            }
                        }

                        edgeCursor = edgeCursor.next();
                        if (FLAG) {
                            break;
                        }
                    }
                }

                cursor = cursor.next();
                if (FLAG) {
                    break;
                }
            }

            if (FLAG) {
                break;
            }
        }

        return map;
    }

    /**
     * For each dummy, reads the port sides its incident edges ended with, writes any that differ
     * onto the original edge, and sets that edge's source and target nodes; beginEdge and
     * finishEdge bracket these changes for each edge.
     */
    protected void assignPorts(NodeEdgeMap map, AbstractGraphLayouter layouter, EdgeInfoMap info, LayoutOperations ops) {
        boolean FLAG = LayoutContext.FLAG;
        NodeCursor cursor = map.keys().nodeCursor();

        while (cursor.valid()) {
            Node dummy = cursor.current();
            Edge origEdge = map.get(dummy);
            layouter.beginEdge(origEdge);
            PortContext ctx = info.get(origEdge);
            int degree = dummy.outDegree();
            if (FLAG) {
                break;
            }

            // With out-edges, leftEdge and rightEdge are used and their getSide values are
            // compared; whichever of them targets the original source decides which end gets which
            // side.
            if (degree > 0) {
                Edge firstEdge = dummy.leftEdge();
                Edge lastEdge = dummy.rightEdge();
                PortContext firstCtx = info.get(firstEdge);
                PortContext lastCtx = info.get(lastEdge);
                // Example: if leftEdge targets the original source, its side becomes the source
                // port (true) and rightEdge's side the target port (false); otherwise the two
                // roles swap.
                if (firstEdge.target() == origEdge.source()) {
                    // The source end is compared with ctx.getEnd and the target end with
                    // ctx.getSide, and a port is written only when the two differ.
                    if (firstCtx.getSide() != ctx.getEnd()) {
                        ops.setPort(origEdge, true, firstCtx.getSide());
                    }

                    if (lastCtx.getSide() != ctx.getSide()) {
                        ops.setPort(origEdge, false, lastCtx.getSide());
                    }

                    layouter.setSourceNode(origEdge, layouter.targetOf(firstEdge));
                    layouter.setTargetNode(origEdge, layouter.targetOf(lastEdge));
                } else {
                    if (lastCtx.getSide() != ctx.getEnd()) {
                        ops.setPort(origEdge, true, lastCtx.getSide());
                    }

                    if (firstCtx.getSide() != ctx.getSide()) {
                        ops.setPort(origEdge, false, firstCtx.getSide());
                    }

                    layouter.setSourceNode(origEdge, layouter.targetOf(lastEdge));
                    layouter.setTargetNode(origEdge, layouter.targetOf(firstEdge));
                }
            } else {
                // A dummy without out-edges is read through firstEdge and lastEdge, and those edges'
                // end sides are compared instead of their sides.
                Edge firstEdge = dummy.firstEdge();
                Edge lastEdge = dummy.lastEdge();
                PortContext firstCtx = info.get(firstEdge);
                PortContext lastCtx = info.get(lastEdge);
                // Checking firstEdge's source against the original source picks the orientation,
                // as in the out-edge branch but using sourceOf in place of targetOf.
                if (firstEdge.source() == origEdge.source()) {
                    if (firstCtx.getEnd() != ctx.getEnd()) {
                        ops.setPort(origEdge, true, firstCtx.getEnd());
                    }

                    if (lastCtx.getEnd() != ctx.getSide()) {
                        ops.setPort(origEdge, false, lastCtx.getEnd());
                    }

                    layouter.setSourceNode(origEdge, layouter.sourceOf(firstEdge));
                    layouter.setTargetNode(origEdge, layouter.sourceOf(lastEdge));
                } else {
                    if (lastCtx.getEnd() != ctx.getEnd()) {
                        ops.setPort(origEdge, true, lastCtx.getEnd());
                    }

                    if (firstCtx.getEnd() != ctx.getSide()) {
                        ops.setPort(origEdge, false, firstCtx.getEnd());
                    }

                    layouter.setSourceNode(origEdge, layouter.sourceOf(lastEdge));
                    layouter.setTargetNode(origEdge, layouter.sourceOf(firstEdge));
                }
            }

            layouter.finishEdge(origEdge);
            cursor.advance();
            if (FLAG) {
                break;
            }
        }

        // Relayout is a second pass over the same dummy set, run only after every original edge
        // has been finished.
        cursor = map.keys().nodeCursor();
        while (cursor.valid()) {
            Node dummy = cursor.current();
            layouter.relayoutNode(dummy);
            cursor.advance();
            if (FLAG) {
                return;
            }
        }

    }

    /**
     * Builds one BendComparator over scratch arrays sized by the node and edge counts, marks the
     * dummies in the projection, and then wraps each direction's tie-breaker in a SweepComparator
     * that carries this phase's direction and gap.
     */
    private Comparator[] buildComparators(NodeEdgeMap map, AbstractGraphLayouter layouter, NodeTable table, EdgeInfoMap info) {
        boolean FLAG = LayoutContext.FLAG;
        int[] projection = new int[layouter.nodeCount()];
        BendComparator bendComparator = BendComparator.create(layouter, table, info, projection,
                new int[layouter.nodeCount()], new byte[layouter.edgeCount()], new int[layouter.edgeCount()],
                new byte[layouter.edgeCount()], new int[layouter.edgeCount()],
                (byte) 1, (byte) 0);
        NodeCursor cursor = map.keys().nodeCursor();

        // dummy nodes are marked so they are left out of the projection
        while (cursor.valid()) {
            Node dummy = cursor.current();
            projection[dummy.index()] = -1;
            cursor.advance();
            if (FLAG) {
                break;
            }
        }

        // The backward comparator (argument true) gets the Candidate.FIRST map only when it is a
        // CompositeComparator; any other type is returned unwrapped.
        Comparator backward = bendComparator.comparator(true);
        if (backward instanceof CompositeComparator) {
            CompositeComparator composite = (CompositeComparator) backward;
            composite.setTieBreaker(new SweepComparator(layouter.candidateMap(Candidate.FIRST),
                    composite.getTieBreaker(), this.direction, this.gap));
        }

        // The forward comparator gets the Candidate.SECOND map only when it is a LayoutGraph; the
        // previous tie-breaker is passed into the new SweepComparator.
        Comparator forward = bendComparator.comparator(false);
        if (forward instanceof LayoutGraph) {
            LayoutGraph layoutGraph = (LayoutGraph) forward;
            layoutGraph.setTieBreaker(new SweepComparator(layouter.candidateMap(Candidate.SECOND),
                    layoutGraph.getTieBreaker(), this.direction, this.gap));
        }

        return new Comparator[]{forward, backward};
    }
}
