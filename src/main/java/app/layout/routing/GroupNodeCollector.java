/*
 * Collects visited nodes into a set owned by the caller: every port node, plus its real node when
 * that is present and is not the group node.
 */
package app.layout.routing;

import app.graph.Node;
import java.util.Set;

class GroupNodeCollector implements NodeVisitor {

    private final Node groupNode;
    private final Set result;

    GroupNodeCollector(Flags GroupLayouter, Node groupNode, Set result) {
      this.groupNode = groupNode;
      this.result = result;
    }

    public void visit(Node portNode, Node realNode) {
      if (realNode != null && realNode != groupNode) {
        result.add(realNode);
      }
      result.add(portNode);
    }

  }
