package app.layout.bend;

import app.graph.EdgeSink;
import app.util.IntCompare;

import java.util.Comparator;

/** Orders bus candidates by the cost of their edges, the cheapest first. */
class ScoreComparator implements Comparator {
  private final EdgeSink costs;

  ScoreComparator(BusRouting owner, EdgeSink costs) {
    this.costs = costs;
  }

  public int compare(Object o1, Object o2) {
    return IntCompare.compare(costs.getDouble(((Candidate) o1).getEdge()),
        costs.getDouble(((Candidate) o2).getEdge()));
  }
}
