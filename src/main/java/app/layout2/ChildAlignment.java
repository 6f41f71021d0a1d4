/*
 * Shifts a subtree by the gap between the center of the subtree's first node and the center of the
 * target of that node's first child edge. Both centers are measured in the coordinates of the
 * layout's orientation.
 */
package app.layout2;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutModel;

import java.awt.geom.Rectangle2D;
import java.util.List;

class ChildAlignment extends AlignmentBase {
  protected void alignChildren (LayoutContext cx, List boxes, Rectangle2D bounds, double offset) {
    Node node = cx.getSubtreeNodes().firstNode();
    // The node's graph is cast here to AbstractGraphLayouter and below to LayoutModel, so it must
    // implement both.
    Node child = LayoutContext2.firstChildEdge(node, (AbstractGraphLayouter) node.getGraph()).target();

    Orientation orientation = Orientation.fromValue(cx.getOrientationValue());

    LayoutModel m = (LayoutModel) node.getGraph();

    NodeBox nodeBox = new NodeBox(orientation, m.getNodeLayout(node));
    NodeBox childBox = new NodeBox(orientation, m.getNodeLayout(child));

    // Example: a node center of 40 and a child center of 70 give a shift of 30.
    cx.shift(-nodeBox.getCenterX() + childBox.getCenterX());
  }
}
