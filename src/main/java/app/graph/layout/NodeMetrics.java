/*
 * Gives each node's x and y coordinates and an integer index.
 */
package app.graph.layout;

import app.graph.Node;

interface NodeMetrics {
  double getX(Node n);

  double getY(Node n);

  int getIndex(Node n);
}
