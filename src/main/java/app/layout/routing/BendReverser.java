/*
 * Makes every edge point from an earlier layer to a later one for the span between visitStart and
 * visitEnd, then puts those edges back. visitStart walks the layouter's edges and compares the
 * layers that the edge info map gives for the two end nodes. It flips each backward edge through
 * visitEdge and records it in pendingEdges. visitEnd runs visitEdge again on the recorded edges.
 * Because a second flip restores the path, the direction and the reversed flag, visitStart must
 * run before visitEnd on the same instance.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.layout.EdgePath;

final class BendReverser implements EdgeEventHandler {
    /**
     * Filled by visitStart and read back by visitEnd, so only edges flipped here are flipped
     * again.
     */
    private final app.graph.EdgeList pendingEdges = new app.graph.EdgeList();

    BendReverser() {
    }

    @Override // app.layout.routing.EdgeEventHandler
    public void visitStart(AbstractGraphLayouter abstractGraphLayouter, EdgeInfoMap edgeInfoMap) {
        boolean z = LayoutContext.DEBUG;
        app.graph.EdgeCursor cursor = abstractGraphLayouter.edges();
        while (cursor.ok()) {
            app.graph.Edge edge = cursor.edge();
            // Edges whose two ends share a layer, or that already point to a later layer, stay as
            // they are. For example, source layer 3 and target layer 1 is flipped, while 1 to 3 is
            // not.
            if (edgeInfoMap.getNodeData(edge.source()).getLayer() > edgeInfoMap.getNodeData(edge.target()).getLayer()) {
                visitEdge(abstractGraphLayouter, edgeInfoMap, edge);
                // Remembers each flipped edge so visitEnd can undo only these.
                this.pendingEdges.add(edge);
            }
            cursor.next();
            if (z) {
                return;
            }
        }
    }

    // Swaps the end points, reverses the bend order, flips the edge and toggles its reversed flag.
    @Override // app.layout.routing.EdgeEventHandler
    public void visitEdge(AbstractGraphLayouter abstractGraphLayouter, EdgeInfoMap edgeInfoMap, app.graph.Edge edge) {
        boolean z = LayoutContext.DEBUG;
        EdgePath path = abstractGraphLayouter.getEdgePath(edge);
        // The old source point is held here because the next line overwrites it.
        app.geom.Point sourcePoint = path.getSourcePoint();
        path.setSourcePoint(path.getTargetPoint());
        path.setTargetPoint(sourcePoint);
        // Two indices walk inward from both ends and swap bends. With 5 bends, 0 swaps with 4 and
        // 1 with 3, and 2 stays in place. With 0 or 1 bend the loop ends at once because i2 is not
        // below j.
        if (path.pointCount() > 0) {
            int i2 = 0;
            int j = path.pointCount() - 1;
            while (true) {
                if (i2 >= j) {
                    break;
                }
                app.geom.Point first = path.getPoint(i2);
                app.geom.Point second = path.getPoint(j);
                path.setPoint(i2, second.x, second.y);
                path.setPoint(j, first.x, first.y);
                i2++;
                j--;
                if (z) {
                    break;
                }
            }
        }
        // The flag is toggled rather than set to true, so calling this method twice on one edge
        // leaves the flag as it was.
        abstractGraphLayouter.reverseEdge(edge);
        // The cast expects the edge data to be an OrientedEdgeInfo; any other type throws
        // ClassCastException.
        OrientedEdgeInfo orientedEdgeInfo = (OrientedEdgeInfo) edgeInfoMap.getEdgeData(edge);
        orientedEdgeInfo.setReversed(!orientedEdgeInfo.isReversed());
    }

    @Override // app.layout.routing.EdgeEventHandler
    public void visitEnd(AbstractGraphLayouter abstractGraphLayouter, EdgeInfoMap edgeInfoMap) {
        boolean z = LayoutContext.DEBUG;
        app.graph.EdgeCursor cursor = this.pendingEdges.edges();
        while (cursor.ok()) {
            visitEdge(abstractGraphLayouter, edgeInfoMap, cursor.edge());
            cursor.next();
            if (z) {
                return;
            }
        }
        // Emptying the list lets the instance serve another start and end round without flipping
        // the old edges a third time.
        this.pendingEdges.clear();
    }
}
