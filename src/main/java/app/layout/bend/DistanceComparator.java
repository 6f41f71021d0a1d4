/*
 * Compares two nodes by the x of their centres when horizontal, else by the y, reading the centres
 * from the layout graph given at construction.
 */
package app.layout.bend;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.util.IntCompare;

import java.util.Comparator;

/** Orders nodes by the x (horizontal) or the y of their centres. */
class DistanceComparator implements Comparator {
  private final AbstractGraphLayouter graph;
  /**
   * Fixed for the comparator's lifetime, so one sort uses a single axis.
   */
  private final boolean horizontal;

  DistanceComparator(AbstractGraphLayouter graph, boolean horizontal) {
    this.graph = graph;
    this.horizontal = horizontal;
  }

  /**
   * Both arguments are cast to Node, so any other element throws a ClassCastException.
   */
  public int compare(Object o1, Object o2) {
    Node a = (Node) o1;
    Node b = (Node) o2;
    return horizontal ? IntCompare.compare(graph.getCenterX(a), graph.getCenterX(b))
        : IntCompare.compare(graph.getCenterY(a), graph.getCenterY(b));
  }
}
