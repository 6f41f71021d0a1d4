/*
 * Orders edges by a float key per edge index, computed once in the constructor. The key combines
 * the position of the edge's source node within its layer with a fraction taken from its source
 * point. Only out-edges of nodes listed in the node table receive a key; any other edge keeps 0.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import java.util.Comparator;

final class OffsetComparator implements Comparator {
    private final float[] nodeOffsets;

    // Each out-edge gets the position of its node within the layer plus a small fraction taken from its source port.
    public OffsetComparator(AbstractGraphLayouter abstractGraphLayouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap) {
        boolean z = LayoutContext.DEBUG;
        this.nodeOffsets = new float[abstractGraphLayouter.edgeCount()];
        for (int i2 = 0; i2 < nodeTable.size(); i2++) {
            LayoutState layer = nodeTable.getLayer(i2);
            app.graph.ClusterId cell = layer.getNodes().firstCell();
            // The position restarts at 0 in each layer, so edges from different layers can share
            // key values.
            int i3 = 0;
            while (cell != null) {
                app.graph.Node node = (app.graph.Node) cell.getValue();
                for (app.graph.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                    CostValue constraint = edgeInfoMap.getEdgeData(edge).getSourceConstraint();
                    app.geom.Point point = abstractGraphLayouter.getSourcePoint(edge);
                    // With no constraint, an any-side one, or a side other than 4 or 8, the
                    // fraction is x / 10000. Side 4 gives 0.3 - y / 10000 and side 8 gives -0.3 +
                    // y / 10000. For example, a node at position 2 with side 4 and y 500 gets 2 +
                    // 0.3 - 0.05 = 2.25.
                    this.nodeOffsets[edge.index()] = ((constraint == null || constraint.isAnySide()) ? (float) (point.x / 10000.0d) : constraint.getSide() != 4 ? constraint.getSide() != 8 ? (float) (point.x / 10000.0d) : (-0.3f) + ((float) (point.y / 10000.0d)) : 0.3f - ((float) (point.y / 10000.0d))) + i3;
                }
                cell = cell.next();
                i3++;
                if (z) {
                    return;
                }
            }
        }
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        return app.util.IntCompare.compare(this.nodeOffsets[((app.graph.Edge) obj).index()], this.nodeOffsets[((app.graph.Edge) obj2).index()]);
    }
}
