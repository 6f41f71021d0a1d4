package layout;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;

import java.util.SortedSet;
import java.util.TreeSet;

/** Moves a label band off the nodes it would cover. */
class LabelPacker {
  /**
   * The band of the group nodes, centred on the region's anchor y and as high as the group nodes
   * plus the spacing on each side, moved down (up when downward is false) past every other node of
   * allNodes it would cover; the band runs across the whole region. Returns that one band.
   */
  static SortedSet pack(AbstractGraphLayouter layouter, NodeList2 allNodes, NodeList2 groupNodes,
      LabelRegion region, Point areaAlign, boolean downward, double spacing) {
    double half = BoundsCalculator.calcBounds(layouter, groupNodes.cursor()).getHeight() / 2.0d + spacing;
    Rect area = region.getBounds();
    double y = region.anchor().getY();
    // Each move puts the band wholly past one node, in one direction, so no node is met twice.
    for (boolean moved = true; moved; ) {
      moved = false;
      for (NodeCursor nc = allNodes.cursor(); nc.ok(); nc.next()) {
        Node v = nc.node();
        double top = layouter.getNodeY(v);
        double bottom = top + layouter.getNodeHeight(v);
        if (!groupNodes.contains(v) && top < y + half && y - half < bottom) {
          y = downward ? bottom + half : top - half;
          moved = true;
        }
      }
    }
    SortedSet bands = new TreeSet(LabelInterval.ORDER);
    bands.add(new LabelInterval(new Point(area.getX(), y), new Point(area.getX() + area.getWidth(), y), 0));
    return bands;
  }
}
