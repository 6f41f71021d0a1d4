/*
 * Orders edges by the rank of their source nodes, looked up through the owner's node information;
 * edges whose sources share a rank compare equal.
 */
package app.layout.routing;

import java.util.Comparator;
import app.util.IntCompare;
import app.graph.Edge;

class NodeOrderComparator implements Comparator {
   private final NodeIndex owner;

   NodeOrderComparator(NodeIndex owner) {
      super();
      this.owner = owner;
   }

   public int compare(Object first, Object second) {
      return IntCompare.compare(NodeIndex.infos(this.owner).getNodeData(((Edge)first).getSource()).getRank(), NodeIndex.infos(this.owner).getNodeData(((Edge)second).getSource()).getRank());
   }
}
