/*
 * Extends NodeData with calls to add layout states, vertices and anchor labels, remove an item by
 * index, read or replace edge clusters, and read spacing.
 */
package app.layout.routing;

import app.layout.Spacing;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.Node;

interface GraphBuilder extends NodeData {
    void addItem(LayoutState state);

    void removeItemAt(int index);

    void addVertex(Node node);

    void addLabel(AnchorPoint point);

    ClusterId edgesOf(Edge edge);

    void setEdges(ClusterId cluster);

    Spacing getLayoutData();
}
