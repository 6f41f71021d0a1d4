package app.graph.layout.metric;

import app.graph.Node;

/**
 * A number for each node.
 */
public interface NodeFunction {
   double weightOf(Node node);
}
