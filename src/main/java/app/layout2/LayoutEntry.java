/*
 * Mutable public holder for node and edge sets, a rectangle, and one node and one edge, with no
 * behavior.
 */
package app.layout2;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;

import java.awt.geom.Rectangle2D;

    final  class LayoutEntry {
        public NodeList nodeSet;
        public EdgeList edgeSet;
        public Rectangle2D bounds;
        public Node node;
        public Edge edge;
    }
