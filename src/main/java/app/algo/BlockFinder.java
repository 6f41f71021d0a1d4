package app.algo;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.NodeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Connectivity of a graph, edge directions ignored.
 */
public class BlockFinder {
  private BlockFinder() {
  }

  /**
   * The connected components of the graph, each a {@link NodeList2}, in the order of their first
   * nodes in the graph.
   */
  public static Object[] findBlocks(Graph g) {
    List blocks = new ArrayList();
    Set<Node> seen = new HashSet<>();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      if (seen.add(nc.node())) {
        NodeList2 block = new NodeList2(nc.node());
        for (int i = 0; i < block.size(); i++) {
          Node v = (Node) block.get(i);
          for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
            Node w = ec.edge().opposite(v);
            if (seen.add(w)) {
              block.add(w);
            }
          }
        }
        blocks.add(block);
      }
    }
    return blocks.toArray();
  }

  /** Numbers the connected components 0, 1, ... into the map; returns their number. */
  public static int findBlocks(Graph g, NodeMap block) {
    Object[] blocks = findBlocks(g);
    for (int i = 0; i < blocks.length; i++) {
      for (Object v : (NodeList2) blocks[i]) {
        block.setInt(v, i);
      }
    }
    return blocks.length;
  }

  /** True when the graph is connected and no single node's removal disconnects it. */
  public static boolean isBiconnected(Graph g) {
    if (g.nodeCount() < 2) {
      return true;
    }
    List<Node> cuts = new ArrayList<>();
    return findBlocks(g).length == 1 && search(g, cuts, new EdgeList()) && cuts.isEmpty();
  }

  /**
   * Adds edges until the graph is biconnected: first one between each two following components,
   * then, around each cut node, one between neighbours that its removal would part. Returns the
   * added edges.
   */
  public static EdgeList makeBiconnected(Graph g) {
    EdgeList added = new EdgeList();
    Object[] blocks = findBlocks(g);
    for (int i = 1; i < blocks.length; i++) {
      added.add(g.createEdge(((NodeList2) blocks[i - 1]).firstNode(), ((NodeList2) blocks[i]).firstNode()));
    }
    List<Node> cuts = new ArrayList<>();
    search(g, cuts, new EdgeList());
    while (!cuts.isEmpty()) {
      Node cut = cuts.get(0);
      // One neighbour from each part that remains when the cut node is taken away.
      Set<Node> reached = new HashSet<>();
      reached.add(cut);
      Node last = null;
      for (EdgeCursor ec = cut.edges(); ec.ok(); ec.next()) {
        Node start = ec.edge().opposite(cut);
        if (reached.add(start)) {
          List<Node> part = new ArrayList<>();
          part.add(start);
          for (int i = 0; i < part.size(); i++) {
            for (EdgeCursor ec2 = part.get(i).edges(); ec2.ok(); ec2.next()) {
              Node w = ec2.edge().opposite(part.get(i));
              if (reached.add(w)) {
                part.add(w);
              }
            }
          }
          if (last != null) {
            added.add(g.createEdge(last, start));
          }
          last = start;
        }
      }
      cuts.clear();
      search(g, cuts, new EdgeList());
    }
    return added;
  }

  /** The edges whose removal disconnects their ends. */
  public static EdgeList findBridges(Graph g) {
    EdgeList bridges = new EdgeList();
    search(g, new ArrayList<>(), bridges);
    return bridges;
  }

  /** Depth-first search collecting the cut nodes and the bridges; always true. */
  private static boolean search(Graph g, List<Node> cuts, EdgeList bridges) {
    Map<Node, Integer> order = new HashMap<>();
    Map<Node, Integer> low = new HashMap<>();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      if (!order.containsKey(nc.node())) {
        int children = visit(nc.node(), null, order, low, cuts, bridges);
        if (children < 2) {
          cuts.remove(nc.node());
        }
      }
    }
    return true;
  }

  /** Visits the tree below v, reached by edge in; returns the number of tree children. */
  private static int visit(Node v, Edge in, Map<Node, Integer> order, Map<Node, Integer> low, List<Node> cuts, EdgeList bridges) {
    order.put(v, order.size());
    low.put(v, order.get(v));
    int children = 0;
    List<Node> nodes = new ArrayList<>();
    List<Edge> ins = new ArrayList<>();
    List<EdgeCursor> cursors = new ArrayList<>();
    nodes.add(v);
    ins.add(in);
    cursors.add(v.edges());
    while (!nodes.isEmpty()) {
      int top = nodes.size() - 1;
      Node u = nodes.get(top);
      EdgeCursor ec = cursors.get(top);
      if (!ec.ok()) {
        nodes.remove(top);
        Edge done = ins.remove(top);
        cursors.remove(top);
        if (top > 0) {
          Node p = nodes.get(top - 1);
          low.put(p, Math.min(low.get(p), low.get(u)));
          if (low.get(u) > order.get(p)) {
            bridges.add(done);
          }
          if (low.get(u) >= order.get(p) && !cuts.contains(p)) {
            cuts.add(p);
          }
        }
        continue;
      }
      Edge e = ec.edge();
      ec.next();
      if (e == ins.get(top)) {
        continue;
      }
      Node w = e.opposite(u);
      if (!order.containsKey(w)) {
        if (top == 0) {
          children++;
        }
        order.put(w, order.size());
        low.put(w, order.get(w));
        nodes.add(w);
        ins.add(e);
        cursors.add(w.edges());
      } else {
        low.put(u, Math.min(low.get(u), order.get(w)));
      }
    }
    return children;
  }
}
