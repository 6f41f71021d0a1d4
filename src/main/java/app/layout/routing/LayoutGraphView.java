/*
 * Declares index-based access to port spacing on three sides, sizes and offsets, a rank lookup by
 * layout order, and the backing edge list.
 */
package app.layout.routing;

import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeList;

interface LayoutGraphView {

    SpacingSpec getLeftPort(int index);
    SpacingSpec getRightPort(int index);
    SpacingSpec getTopPort(int index);

    double getWidth(int index);
    double getHeight(int index);

    double getOffset(int index);

    int getRank(int layoutOrder);

    EdgeList getGraph();
    void addNode(Edge node);

    ClusterId getEdgeList();

}
