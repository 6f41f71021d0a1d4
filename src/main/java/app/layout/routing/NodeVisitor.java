package app.layout.routing;

import app.graph.Node;

/**
 * Visited with each port node of a group and the real node it stands for (or null).
 */
interface NodeVisitor {
    void visit(Node portNode, Node realNode);
}
