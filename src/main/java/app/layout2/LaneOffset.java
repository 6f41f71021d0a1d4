/*
 * Holds a start list and a node list of LanePoints, plus an offset. The node constructor seeds
 * each list with one point at half the node's width, read from the layout's graph, and zero.
 */
package app.layout2;

import app.graph.ItemList;
import app.graph.Node;

class LaneOffset {
  ItemList startList, nodeList;
  double offset;
  private final LaneLayout layout;

  LaneOffset (LaneLayout layout) {
    // The default state is two empty lists and an offset of 0.
    this(layout, new ItemList(), new ItemList(), 0);
  }

  LaneOffset (LaneLayout layout, Node from) {
    this(layout);

    LanePoint pts = new LanePoint(LaneLayout.graphOf(layout).getWidth(from) / 2.0, 0);
    startList.addLast(pts);

    // A second new LanePoint is built, so the two lists never share a point object.
    LanePoint nodePts = new LanePoint(LaneLayout.graphOf(layout).getWidth(from) / 2.0, 0);
    nodeList.addLast(nodePts);
  }

  LaneOffset (LaneLayout layout, ItemList startList, ItemList nodeList, double offset) {
    this.layout = layout;
    this.startList = startList;
    this.nodeList = nodeList;
    this.offset = offset;
  }

  public String toString () {
    return "offset=" + offset;
  }
}
