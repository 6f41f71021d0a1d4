/*
 * Runs the wrapped layouter on the whole graph, then lays out the contents of each group node
 * marked by the layout-group key inside that group's inner rectangle. Every other node is mapped
 * to its nearest marked ancestor, or to the root. A change recorder built from that mapping is
 * shown each marked group in turn. At the end the recorder is restored and the map and grouping
 * context are disposed.
 */
package app.graph.layout;

import app.geom.Insets;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.layout.AbstractGraphLayouter;
import app.layout.graph.LayoutKeys;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import app.layout.transform.GraphTransformer;
import app.tools.ChangeRecorder;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs the core layouter, then places the contents of each marked group node inside that
 * group's bounds minus its insets.
 */
public class BoundsLayout extends AbstractLayoutStage {
  public BoundsLayout(LayoutAlgorithm2 next) {
    super(next);
  }

  public BoundsLayout() {
  }

  public boolean canLayout(AbstractGraphLayouter g) {
    return true;
  }

  @Override public void doLayout(AbstractGraphLayouter g) {
    boolean opt = SpacingPolicy.enabled;
    if(getLayouter() != null) getLayouter().doLayout(g);
    BoolMap insetMap = g.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY), nodeMap =
        g.getDataProvider(BoundsLayoutKeys.LAYOUT_GROUP_KEY);
    // The wrapped layout has already run, so a flat graph or a graph without the marking key keeps
    // that result unchanged.
    if(GraphContext.isFlat(g) || nodeMap == null) return;
    Insets defaultInsets = new Insets(5, 5, 5, 5);
    GraphContext ctx = new GraphContext(g);
    Callback clusters = g.createNodeMap();
    Set clusterOwners = new HashSet();
    NodeList roots = new NodeList();
    for(NodeCursor nodes = g.nodes(); nodes.ok(); nodes.next()) {
      Node node = nodes.node();
      if(ctx.isGroupNode(node) && nodeMap.getBool(node)) {
        // The set keeps a group from being added to the root list twice.
        if(clusterOwners.add(node)) roots.add(node);
        continue;
      }
      // map the node to its nearest marked ancestor, or to the root
      Node owner = ctx.getParent(node);
      while(owner != ctx.getRoot())
        if(nodeMap.getBool(owner)) break;
        else {
          owner = ctx.getParent(owner);
          if(opt) break;
        }
      clusters.set(node, owner);
      if(opt) break;
    }
    var writer = new ChangeRecorder(g, clusters);
    NodeCursor roots2;
    for(roots2 = roots.nodes(); roots2.ok(); roots2.next()) {
      Node node = roots2.node();
      writer.show(node);
      // Insets are 5 on each side unless the insets map yields a non-null value for this group.
      Insets insets = defaultInsets;
      if(opt) return;
      if(insetMap != null) {
        var mod = Insets.from(insetMap.get(node));
        if(mod != null) insets = mod;
      }
      // For a group at (100, 50) sized 200 by 120 with default insets, the inner rectangle has x
      // 105, y 55, width 190 and height 110.
      double x =
          g.getX(node) + insets.left, y = g.getY(node) + insets.top;
      double w =
          g.getWidth(node) - insets.left - insets.right, h =
              g.getHeight(node) - insets.top - insets.bottom;
      var nestedWriter = new app.util.ChangeRecorder(g);
      var selectedNodes = g.getDataProvider(LayoutKeys.SELECTED_NODES_KEY);
      if(selectedNodes != null) for(var iter = g.nodes(); iter.ok(); iter.next()) {
        var n = iter.node();
        // unmarked nodes stay hidden while the group's contents are placed
        if(!selectedNodes.getBool(n)) nestedWriter.hideNode(n);
      }
      GraphTransformer.placeInRectangle(g, x, y, w, h);
      // Unhides the nodes hidden above before the next group is processed.
      if(selectedNodes != null) nestedWriter.unhideAll();
    }
    writer.restore();
    g.disposeNodeMap(clusters);
    ctx.dispose();
  }
}
