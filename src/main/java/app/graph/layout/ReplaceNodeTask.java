/*
 * Finds the layer's counterpart of the stored node and passes both to replaceNode. It does nothing
 * when no counterpart is found.
 */
package app.graph.layout;

import app.graph.Node;

class ReplaceNodeTask implements Runnable {
  private final Node originalNode;
  private final LayoutEngine2 layout;

  ReplaceNodeTask(LayoutEngine2 l, Node n) {
    layout = l;
    originalNode = n;
  }

  public void run() {
    Node node = LayoutEngine2.getGraphLayer(layout).findNode(originalNode);
    if(node == null) return;
    layout.replaceNode(node, originalNode);
  }
}
