/*
 * Layout run that walks a subtree from root and places its nodes into levels of a ChildLayoutMap.
 * The three-argument buildLayout makes sure a node map exists on the graph under RECORDS_KEY,
 * creating one if needed, and then walks. The map is keyed by node and holds each node's level
 * record. release disposes that map only if this run created it, so release belongs after the
 * build and after any use of the map.
 */
package app.layout2;

import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.graph.WritableMap;
import app.layout.AbstractGraphLayouter;

class SubtreeRouteBuilder implements LayoutRun {
  private final ContainerLayout outer;
  private LayoutContext2 layoutContext;
  private final AbstractGraphLayouter graph;
  private final Node root;
  private double scale;
  private Callback savedState;

  SubtreeRouteBuilder (ContainerLayout layout, LayoutContext2 layoutContext, AbstractGraphLayouter graph, Node root) {
    this.outer = layout;
    this.layoutContext = layoutContext;
    this.graph = graph;
    this.root = root;
  }

  public void buildLayout (NodeMap nodes, NodeMap groups, NodeMap models) {
    // savedState is set only when this run creates the map, so release leaves a map from elsewhere
    // in place.
    if (graph.getData(ContainerLayout.RECORDS_KEY) == null) {
      savedState = graph.createNodeMap();
      graph.addData(ContainerLayout.RECORDS_KEY, savedState);
    }

    // The nodes argument is used as the per-node strategy map, and the other two arguments are not
    // read.
    buildLayout(graph.getData(ContainerLayout.RECORDS_KEY), nodes);
  }

  ChildLayoutMap buildLayout (BoolMap buckets, NodeMap strategies) {
    final ChildLayoutMap layouts = new ChildLayoutMap(outer, graph);
    // The scale is copied when the build starts; a later setScale does not change a map that is
    // already built. Scale is 0 if it was never set.
    layouts.setScale(scale);

    NodeList cursor = new NodeList();
    cursor.add(root);

    while (cursor.size() > 0) {
      Node current = (Node) cursor.pop();

      // Root, or any node without an in-edge, goes to level 0. Any other node goes to the next
      // level of its first in-edge source's record, which must already be in buckets.
      LayoutRecord parent = (current == root || current.firstInEdge() == null) ? layouts.level(0) : ((LayoutRecord) buckets.get(current.firstInEdge().source())).nextLevel();

      StyleLookup layout = layoutContext.getShape(current);
      // The record is stored in buckets, which must also be a WritableMap, before any child is
      // queued, so the lookup above finds it for that child.
      parent.add(current, new LayoutContext(outer.settings, layout),
                  outer.settings);

      ((WritableMap) buckets).set(current, parent);

      LayoutStrategy strategy = getStrategyOf(strategies, current);

      // The walk descends only through nodes whose strategy is a ContainerLayout with the same
      // group key. Other nodes get a level, but their children do not. If root itself fails this
      // test, root is the only node added.
      if (strategy instanceof ContainerLayout 
          && outer.getGroupKey().equals(((ContainerLayout)strategy).getGroupKey())) {
        for (Edge out = current.firstOutEdge(); out != null; out = out.nextOutEdge()) {
          cursor.add(out.target());
        }
      }
    }

    return layouts;
  }

  private LayoutStrategy getStrategyOf (BoolMap strategies, Node node) {
    Object strategy = strategies.get(node);
    // A node whose entry is missing or is not a LayoutStrategy uses the context's default
    // strategy.
    return strategy instanceof LayoutStrategy ? (LayoutStrategy) strategy : layoutContext.getDefaultStrategy();
  }

  public void release () {
    if (savedState != null) {
      graph.disposeNodeMap(savedState);
      graph.removeData(ContainerLayout.RECORDS_KEY);
      // Clearing savedState makes a second release do nothing.
      savedState = null;
    }
  }

  /**
   * @return the scale
   */
  public double getScale () {
    return scale;
  }

  /**
   * @param scale the scale to set
   */
  public void setScale (double scale) {
    this.scale = scale;
  }
}
