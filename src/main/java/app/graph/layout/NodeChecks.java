package app.graph.layout;

/**
 * Tests on node states that decide which pairs of nodes act on each other.
 */
class NodeChecks {
   /** A removed node takes no part in the forces. */
   static boolean isIgnored(NodeInfo info) {
      return info.isRemoved();
   }

   /**
    * A node that takes part in the run but that the steps do not move (fixed, or of weight 1): the
    * partition grid leaves it where it is until the end of the run.
    */
   static boolean isDeferred(NodeInfo info) {
      return !isIgnored(info) && (info.isFixed() || info.getWeight() >= 1.0D);
   }

   /** A node and a group it lies in are shielded from each other. */
   static boolean isShielded(NodeInfo info, NodeInfo other) {
      return liesIn(info, other) || liesIn(other, info);
   }

   private static boolean liesIn(NodeInfo info, NodeInfo group) {
      for (NodeInfo parent = info.getPartner(); parent != null; parent = parent.getPartner()) {
         if (parent == group) {
            return true;
         }
      }
      return false;
   }
}
