package layout;

import app.util.IntCompare;
import app.algo.GraphCheck;
import app.algo.NodeRanks;
import app.graph.Graph;
import app.graph.Node;
import app.table.Lookup;

import java.util.Comparator;

/** Compares two nodes according to their order in a graph */
class NodeOrderComparator implements Comparator {
  /** order array to sort on */
  int[] order;

  private static final long KEY = Lookup.of(-516357035480120646L, 4110071439087736812L, null).resolve(155237716135648L);

  /** Creates a new instance of NodeOrderComparator */
  NodeOrderComparator(Graph graph) {
    long key = KEY ^ 0x2ee142b53138L;
    // check that graph is acyclic
    if(GraphCheck.hasCycle(graph)) {
      throw new RuntimeException("Found cycle in constraint graph!");
    }

    // calculate node ranks to fix evaluation order
    order = new int[graph.nodeCount()];
    NodeRanks.computeRanks(
      graph, order
    );
  }

  public int compare(Object obj1, Object obj2) {
    Node node1 = (Node)obj1;
    Node node2 = (Node)obj2;

    // Nodes of equal rank compare as equal, so a sorted set using this keeps only one of them.
    return IntCompare.compare(order[node1.index()], order[node2.index()]);
  }
}
