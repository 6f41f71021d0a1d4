/*
 * Declares callbacks for visiting graph nodes, plain or with a weight, together with attaching a
 * NodeList2, releasing nodes and querying the active state and the current node.
 */
package app.label.layout;

import app.graph.Node;
import app.graph.NodeList2;

/**
 * Callback interface for node-based label processing.
 */
interface LabelVisitor {
  void attach(NodeList2 node);
  void accept(Node node);
  void release(Node node);
  boolean isActive();
  Node getCurrent();
  void acceptWeighted(Node node, double weight);
}
