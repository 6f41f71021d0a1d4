package app.layout.tree.routing;

import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the order of siblings: a node linked to another is placed after it, one linked reversed
 * before it, later links further out.
 */
public class RoutingHelper {
  private final Map<Node, Integer> ranks = new HashMap<>();
  private int after;
  private int before;

  /** Places next after first. */
  public void link(Node first, Node next) {
    ranks.putIfAbsent(first, 0);
    ranks.put(next, ++after);
  }

  /** Places next before first. */
  public void linkReversed(Node first, Node next) {
    ranks.putIfAbsent(first, 0);
    ranks.put(next, --before);
  }

  /** The place of the node among its siblings; 0 when it is not linked. */
  public int rankOf(Node node) {
    Integer r = ranks.get(node);
    return r == null ? 0 : r;
  }

  public void dispose() {
    ranks.clear();
  }
}
