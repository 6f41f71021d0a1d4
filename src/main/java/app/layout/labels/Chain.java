package app.layout.labels;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList2;

/**
 * A path of tree nodes in order, with the other edges whose two ends both lie on it.
 */
class Chain {
  private final NodeList2 nodes = new NodeList2();
  private final EdgeList edges = new EdgeList();

  Chain(Node v) {
    nodes.add(v);
  }

  void addFirst(Node v) {
    nodes.addFirst(v);
  }

  void addLast(Node v) {
    nodes.add(v);
  }

  void addEdge(Edge e) {
    edges.add(e);
  }

  NodeList2 getNodes() {
    return nodes;
  }

  EdgeList getEdges() {
    return edges;
  }

  /** The position of the node on the chain, or -1. */
  int indexOf(Node v) {
    return nodes.indexOf(v);
  }
}
